/*
 * Robolectric tests for PaymentActivity run against the in-memory PlayStore.INSTANCE. Each test
 * builds the payment screen and waits until the billing lifecycle reports NotPurchased. It then
 * lays the product list out at a fixed size so its rows exist as child views. Purchases and
 * billing answers are queued on PlayStore, and the tests poll the main looper until the screen
 * finishes or the purchase is acknowledged, consumed or left alone. freshStore clears both
 * PlayStore and the BillingClientLifecycle singleton before every test, so purchases, answers and
 * purchase state from one test can't carry into the next.
 */
package com.lanlavik.imagesearch.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStore;
import com.lanlavik.imagesearch.activities.PaymentActivity;
import com.lanlavik.imagesearch.billing.BillingClientLifecycle;
import com.lanlavik.imagesearch.billing.PurchaseState;
import com.lanlavik.imagesearch.viewmodels.ScreenStateKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Clears the lifecycle singleton together with the store, so each activity's billing state
     * starts from an empty store rather than from whatever an earlier test bought.
     */
    @Before
    public void freshStore() {
        PlayStore.INSTANCE.clear();
        BillingClientLifecycle.Companion.setInstance(null);
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds, draining the main looper each round so
     * callbacks posted by billing work can run; the final assertTrue turns a timeout into a test
     * failure instead of letting the caller go on.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen, once the store has answered that nothing is purchased. */
    private static PaymentActivity unpaidScreen() throws InterruptedException {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        await(() -> activity.billingClientLifecycle.getPurchaseState().getValue() == PurchaseState.NotPurchased.INSTANCE);
        RecyclerView list = activity.binding.getContent().getRecyclerView();
        // A RecyclerView has no child views until it is measured and laid out; the exact 480x800
        // size leaves room for all five rows, which rows() and the click tests read by child
        // index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    /**
     * Flattens each row to its text1 title plus, when the row has a text2 view, a space and that
     * price; section headers have no text2, so "Subscriptions" stays bare while the premium row
     * becomes "Premium $1.99".
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(android.R.id.text2);
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + (price == null ? "" : " " + price.getText()));
        }
        return rows;
    }

    @Test
    public void productListShowsKnownProductsInSections() throws Exception {
        PaymentActivity activity = unpaidScreen();
        assertEquals(List.of("Subscriptions", "Premium $1.99", "One-time payment", "Remove ads $2.99", "100 searches $0.99"),
                rows(activity.binding.getContent().getRecyclerView()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clickLaunchesBillingFlowThatTheStoreLeavesUnpaid() throws Exception {
        PaymentActivity activity = unpaidScreen();
        RecyclerView list = activity.binding.getContent().getRecyclerView();
        // Child 1 is the Premium subscription row and child 3 is Remove ads, in the order checked
        // by productListShowsKnownProductsInSections; the headers at 0 and 2 are not clicked.
        list.getChildAt(1).performClick();
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<BillingFlowParams> flows = activity.billingClientLifecycle.billingClient.getLaunchedFlows();
        assertEquals(2, flows.size());
        BillingFlowParams.ProductDetailsParams subscription = flows.get(0).getProductDetailsParamsList().get(0);
        assertEquals("premium_monthly", subscription.getProductDetails().getProductId());
        assertEquals("premium_monthly:base", subscription.getOfferToken());
        assertEquals("remove_ads", flows.get(1).getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        // Launching flows alone changes nothing: the store adds no purchase, so the state stays
        // NotPurchased and the screen stays open.
        assertEquals(PurchaseState.NotPurchased.INSTANCE, activity.billingClientLifecycle.getPurchaseState().getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseIsAcknowledgedAndClosesTheScreen() throws Exception {
        PaymentActivity activity = unpaidScreen();
        Purchase purchase = PlayStore.INSTANCE.addPurchase("remove_ads");
        // Adding the purchase to the store is enough for the open screen to see it; finishing and
        // acknowledging both happen asynchronously, so each one is awaited.
        await(activity::isFinishing);
        await(purchase::isAcknowledged);
        // While finishing, the screen's shared view state is left loading.
        assertTrue(ScreenStateKt.of(activity).getViewState().getValue().isLoading());
    }

    @Test
    public void consumablePurchaseIsConsumed() throws Exception {
        PaymentActivity activity = unpaidScreen();
        PlayStore.INSTANCE.addPurchase("search_pack");
        await(activity::isFinishing);
        // A one-element list lets the query callback store its answer: the first INAPP purchase
        // the store reports, or null when there is none.
        List<Purchase> owned = new ArrayList<>();
        owned.add(null);
        await(() -> {
            activity.billingClientLifecycle.billingClient.queryPurchasesAsync(
                    com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (result, purchases) -> owned.set(0, purchases.isEmpty() ? null : purchases.get(0)));
            shadowOf(Looper.getMainLooper()).idle();
            return owned.get(0) == null;
        });
    }

    @Test
    public void acknowledgeRetriesPassingFaultsOnly() throws Exception {
        PaymentActivity activity = unpaidScreen();
        // Queued answers go to the following billing calls. One SERVICE_UNAVAILABLE counts as a
        // passing fault, so the acknowledgement is retried and succeeds, and the emptied queue
        // shows the answer was used.
        PlayStore.INSTANCE.getAnswers().add(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        Purchase retried = PlayStore.INSTANCE.addPurchase("remove_ads");
        await(retried::isAcknowledged);
        assertTrue(PlayStore.INSTANCE.getAnswers().isEmpty());

        // DEVELOPER_ERROR is not retried; after the answer is used up, the 1.5-second sleep leaves
        // time for any retry, and the purchase must still be unacknowledged.
        PlayStore.INSTANCE.getAnswers().add(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
        Purchase refused = PlayStore.INSTANCE.addPurchase("premium_monthly");
        await(() -> PlayStore.INSTANCE.getAnswers().isEmpty());
        Thread.sleep(1500);
        assertFalse(refused.isAcknowledged());
    }
}
