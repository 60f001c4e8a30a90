/*
 * Checks what each of the four SearchEngine classes builds from an image link: its search-by-image
 * address, getSearchUrl and getUploadedImageUrl returning the link unchanged, and the host class
 * it uses for storage. The arrays run in parallel, so engine i is matched with base i and storage
 * class i. Yandex and Bing share the AS3 host.
 */
package com.lanlavik.imagesearch.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlavik.imagesearch.host.AS3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnginesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private static final String IMAGE = "https://example.com/cat.jpg";

    @Test
    public void enginesBuildTheirAddressesAndStorage() {
        SearchEngine[] engines = {new Google(context), new Yandex(context), new Bing(context), new Tineye(context)};
        String[] bases = {"https://www.google.com/searchbyimage?image_url=", "https://yandex.com/images/search?rpt=imageview&url=",
                "https://www.bing.com/images/search?view=detailv2&iss=sbi&q=imgurl:", "https://tineye.com/search?url="};
        Class<?>[] storages = {com.lanlavik.imagesearch.host.Google.class, AS3.class, AS3.class, com.lanlavik.imagesearch.host.Tineye.class};
        for (int i = 0; i < engines.length; i++) {
            // Each base ends with the parameter that takes the link, so the link is simply
            // appended, without encoding.
            assertEquals(bases[i] + IMAGE, engines[i].getSearchByImageUrl(IMAGE));
            assertEquals(IMAGE, engines[i].getSearchUrl(IMAGE));
            assertEquals(IMAGE, engines[i].getUploadedImageUrl(IMAGE));
            assertTrue(storages[i].isInstance(engines[i].getStorage()));
        }
        assertEquals("GOOGLE", engines[0].name);
        assertEquals("TINEYE", engines[3].name);
    }
}
