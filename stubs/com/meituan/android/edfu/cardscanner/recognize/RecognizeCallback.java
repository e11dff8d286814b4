/** Stand-in for the maker's edfu scanning SDK: told the result of a card recognition. */
package com.meituan.android.edfu.cardscanner.recognize;

public interface RecognizeCallback {
    void onRecognized(RecognizeResult result);
}
