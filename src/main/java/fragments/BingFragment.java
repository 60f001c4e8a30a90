/*
 * Builds the engine and loads either a text-search address or the engine's search page for the
 * image link.
 */
package fragments;

import android.net.Uri;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.engine.Bing;

/** Bing's results: for the words, or for the image at textOrUrl. */
public class BingFragment extends EngineFragment {

    @Override
    protected void search() {
        Bing engine = new Bing(requireContext());
        // Uri.encode turns "red cat" into red%20cat before it is appended.
        show(isTextSearch()
                ? engine.getSearchUrl(getString(R.string.bing_text_search_url) + Uri.encode(textOrUrl))
                : engine.getSearchByImageUrl(textOrUrl));
    }
}
