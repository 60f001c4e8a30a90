/*
 * For text, loads the search address at once. For an image, uploads imageUri to the matching host
 * and shows a progress bar meanwhile, then loads the returned link or shows the error in a toast.
 */
package fragments;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.engine.Google;
import com.lanlavik.imagesearch.host.StorageResponse;

/** Google's results: for the words, or for imageUri, which is uploaded first. */
public class GoogleFragment extends EngineFragment {

    public Uri imageUri;

    @Override
    protected void search() {
        if (isTextSearch()) {
            show(new Google(requireContext()).getSearchUrl(getString(R.string.google_text_search_url) + Uri.encode(textOrUrl)));
            return;
        }
        com.lanlavik.imagesearch.host.Google storage = new com.lanlavik.imagesearch.host.Google(requireContext());
        storage.setStorageResponse(new StorageResponse() {
            @Override
            public void onComplete(String link) {
                // Both outcomes hide the bar that was shown before the upload began.
                progressBar.setVisibility(View.GONE);
                show(link);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "Upload failed: " + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(int percentProgress) {
                progressBar.setProgress(percentProgress);
            }
        });
        // Shown before the upload starts, so the first progress report is already visible. A null
        // imageUri still goes to upload, which passes a null file on.
        progressBar.setVisibility(View.VISIBLE);
        storage.upload(imageUri);
    }
}
