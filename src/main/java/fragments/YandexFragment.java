/*
 * Loads the engine's text-search address for the words, or its search page for the image link
 * already held in textOrUrl, with no upload step.
 */
package fragments;

import android.net.Uri;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.engine.Yandex;

/** Yandex's results: for the words, or for the image at textOrUrl. */
public class YandexFragment extends EngineFragment {

    @Override
    protected void search() {
        Yandex engine = new Yandex(requireContext());
        show(isTextSearch()
                ? engine.getSearchUrl(getString(R.string.yandex_text_search_url) + Uri.encode(textOrUrl))
                : engine.getSearchByImageUrl(textOrUrl));
    }
}
