// Stand-in for the VK SDK's VKAccessToken: a plain token that VKSdk.authorize grants.
package com.vk.sdk;

public class VKAccessToken {
}
