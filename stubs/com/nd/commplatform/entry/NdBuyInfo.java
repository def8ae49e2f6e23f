// Stand-in for the 91 platform SDK's purchase request (not rebuilt here).
package com.nd.commplatform.entry;

public class NdBuyInfo {
    private String serial;
    private String productId;
    private String productName;
    private float productPrice;
    private float productOrginalPrice;
    private int count;
    private String payDescription;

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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductOrginalPrice(float productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }
}
