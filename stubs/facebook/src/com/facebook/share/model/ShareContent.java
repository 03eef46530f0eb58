// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareContent): content to share.
package com.facebook.share.model;

public abstract class ShareContent {
}
