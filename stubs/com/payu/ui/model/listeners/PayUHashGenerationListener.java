// Stand-in for the PayU SDK's hash callback (billing service not available here), written from the app's calls.
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> map);
}
