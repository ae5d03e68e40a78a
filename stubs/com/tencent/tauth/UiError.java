/* Stand-in for the QQ connect SDK's UiError (not served by any registry). */
package com.tencent.tauth;

public class UiError {
}
