// Stand-in for the 91 platform SDK's login states (not rebuilt here).
package com.nd.commplatform.entry;

public enum NdLoginStatus {
    NotLogin, GuestLogin, AccountLogin
}
