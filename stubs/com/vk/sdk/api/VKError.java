// Stand-in for the VK SDK's VKError: a plain error for VKSdkListener's callbacks.
package com.vk.sdk.api;

public class VKError {
}
