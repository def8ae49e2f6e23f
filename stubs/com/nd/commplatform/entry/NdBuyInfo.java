// Stand-in for the 91 platform SDK's purchase request (not rebuilt here): it keeps what the
// stand-in's payment checks, and no more.
package com.nd.commplatform.entry;

public class NdBuyInfo {
    private String serial;
    private String productId;
    private int count;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProductName(String productName) {
    }

    public void setProductPrice(float productPrice) {
    }

    public void setProductOrginalPrice(float productOrginalPrice) {
    }

    public void setPayDescription(String payDescription) {
    }
}
