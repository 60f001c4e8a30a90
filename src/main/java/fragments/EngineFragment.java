/*
 * Shows an engine's results in a WebView with JavaScript turned on. onCreateView inflates the page
 * and wires the views, then calls the subclass's search, which loads an address through show.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lanlavik.imagesearch.R;

/**
 * One engine's results page in a WebView. source "text" searches the words in textOrUrl;
 * currentUrl is the address shown.
 */
public abstract class EngineFragment extends Fragment {

    public String source, textOrUrl, currentUrl;
    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_engine, container, false);
        progressBar = view.findViewById(R.id.progress);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Updates on every finished page, so after links or redirects currentUrl names
                // what is on screen rather than the first request.
                currentUrl = url;
            }
        });
        // Runs only after webView and progressBar are assigned, since the search implementations
        // use both.
        search();
        return view;
    }

    /** Loads the engine's results for source and textOrUrl. */
    protected abstract void search();

    protected void show(String url) {
        currentUrl = url;
        webView.loadUrl(url);
    }

    protected boolean isTextSearch() {
        // Calling equals on the literal means a null source gives false, which counts as an image
        // search, instead of throwing.
        return "text".equals(source);
    }
}
