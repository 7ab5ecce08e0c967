// Stand-in for ShareSDK's platform (cn.sharesdk.framework, not served here): a share or sign-in
// platform, named in the answers to a PlatformActionListener.
package cn.sharesdk.framework;

public class Platform {
}
