/*
 * Builds and drives the customer-service screens of a floating panel: a home menu, a paged order
 * list, a new-order form, an order detail view and an append-message form, all drawn into one
 * FrameLayout. Navigation works as a state machine: handlers change currentPage and the loading,
 * error and data fields, then call render(), which clears the root and rebuilds the current page
 * from those fields. Network work goes through ServiceOrderDataProvider callbacks, which update
 * the shared fields and re-render only when the user is still on a page that shows the result.
 * Attachments are picked through the system chooser, whose result comes back through the
 * registered activity lifecycle, then uploaded, and their URLs are sent with the form. build()
 * must run first, because it creates the root and registers the lifecycle listener that release()
 * removes.
 */
package com.dalvadex.attracttraffic.floatview.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.framework.manager.DHActivityManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ServicePageBuilder {
    /**
     * Page identifiers stored in currentPage. render() maps each one to its builder and shows the
     * home page for any other value.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_ORDER_LIST = 1;
    private static final int PAGE_NEW_ORDER = 2;
    private static final int PAGE_ORDER_DETAIL = 3;
    private static final int PAGE_APPEND_MESSAGE = 4;

    /**
     * Order status codes, compared with OrderItem.status and returned by displayStatus().
     * statusText() and statusColor() turn each code into a label and a badge colour, and show an
     * unknown value as pending.
     */
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_REPLIED = 1;
    private static final int STATUS_FOLLOWING = 2;
    private static final int STATUS_FOLLOW_REPLIED = 3;
    private static final int STATUS_RESOLVED = 4;
    private static final int STATUS_CLOSED = 5;
    private static final int STATUS_MARKED = 6;

    /**
     * Request code passed to startActivityForResult for the attachment chooser. The lifecycle
     * listener receives every result of the activity, so handleActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_PICK_ATTACHMENT = 710912;
    /**
     * Number of orders asked for per request. resolveOrderListHasMore also uses it when a response
     * carries no usable page size.
     */
    private static final int ORDER_LIST_PAGE_SIZE = 10;
    private static final int ORDER_LIST_PAGE_FIRST = 1;
    /**
     * Parallel arrays: the label at index i is sent as the code at the same index, so both must
     * keep the same length and order. For example, the third label becomes code 3 in
     * selectedQuestionTypeCode(), and questionTypeName() maps code 3 back to that label.
     */
    private static final String[] QUESTION_TYPES = new String[]{"游戏BUG", "返利问题", "充值问题", "登录问题", "平台问题"};
    private static final int[] QUESTION_TYPE_CODES = new int[]{1, 2, 3, 4, 5};

    /**
     * Lets the host react when a page with a free-text input is entered or left. render() reports
     * true for the new-order and append-message pages and false for the others, on every rebuild,
     * so the same value can arrive several times in a row.
     */
    public interface FocusModeCallback {
        void onServiceInputFocusModeChanged(boolean focused);
    }

    private final FloatPanelUi ui;

    private final ServiceOrderDataProvider provider;
    private final FocusModeCallback focusModeCallback;
    /**
     * Orders loaded so far across all list pages, in the order the server returned them. A
     * first-page load replaces the list, load-more appends to it, and detail or close results are
     * written back by id through syncOrder.
     */
    private final ArrayList<ServiceOrderDataProvider.OrderItem> orders = new ArrayList<ServiceOrderDataProvider.OrderItem>();
    /**
     * Thumbnails of remote attachments keyed by URL. Loader threads write it and the UI thread
     * reads it, so every access is wrapped in a synchronized block. Nothing in this class removes
     * entries.
     */
    private final Map<String, Bitmap> remoteThumbnailCache = new HashMap<String, Bitmap>();
    /**
     * URLs whose thumbnail download is currently running. Repeated renders of the same slot check
     * it so they do not start a second download for the same URL.
     */
    private final Set<String> remoteThumbnailLoading = new HashSet<String>();

    /**
     * Root view returned by build(). It is null until build() runs, and render and the overlay
     * methods return early while it is null.
     */
    private FrameLayout rootContainer;
    /**
     * Full-screen layers added on top of the page: actionOverlay blocks input during a submit, and
     * previewOverlay shows one attachment enlarged. Both are lost when render() clears the root.
     */
    private FrameLayout actionOverlay;
    private FrameLayout previewOverlay;

    private int currentPage = PAGE_HOME;
    /**
     * Label of the chosen question type. It stays empty until the user picks one, and the
     * new-order submit refuses to send while it is empty.
     */
    private String selectedQuestionType = "";
    /**
     * Order shown on the detail and append pages. It is first set from the tapped row, then
     * replaced by the order inside the detail response when that response carries one.
     */
    private ServiceOrderDataProvider.OrderItem currentOrder;
    private ServiceOrderDataProvider.OrderDetail currentDetail;
    /**
     * Drives the unread dot on the home entry. It is set from the user-info request, or recomputed
     * from the loaded orders after list and detail responses.
     */
    private boolean hasNewOrder;
    private boolean lifecycleRegistered;
    /**
     * Shared by all three submit actions. While a create, append or end request is pending, any
     * further submit tap returns at once, so no duplicate request is sent.
     */
    private boolean submitting;
    private boolean orderListLoading;
    private boolean orderListLoadingMore;
    /**
     * Last page number accepted from the server. Load-more asks for this number plus one.
     */
    private int orderListPage = ORDER_LIST_PAGE_FIRST;
    /**
     * Scroll offset of the order list, recorded on every scroll change and restored after each
     * rebuild, so appending a page does not jump back to the top. A fresh first-page load resets
     * it to zero.
     */
    private int orderListScrollY = 0;
    /**
     * Whether another page may exist, computed by resolveOrderListHasMore. Every load-more trigger
     * checks it first.
     */
    private boolean orderListHasMore = false;
    private String orderListError = "";
    private boolean detailLoading;
    private String detailError = "";
    /**
     * Each form keeps its own attachment list, so moving between the new-order and append-message
     * pages keeps each form's files. The picker and the result handler each stop a list at three
     * items.
     */
    private final ArrayList<AttachmentItem> newOrderAttachments = new ArrayList<AttachmentItem>();
    private final ArrayList<AttachmentItem> appendMessageAttachments = new ArrayList<AttachmentItem>();
    /**
     * Drafts written on every keystroke. render() rebuilds the EditText, so the text survives only
     * through these fields.
     */
    private String newOrderDraft = "";
    private String appendMessageDraft = "";
    /**
     * True only between opening the chooser and handling its result. A successful result that
     * arrives while this is false is dropped.
     */
    private boolean attachmentPickInFlight;
    /**
     * Page that opened the chooser. It decides which attachment list receives the picked file,
     * even if the user has navigated away in the meantime.
     */
    private int pendingAttachmentPage = PAGE_HOME;
    /**
     * Touch-down point inside the description input. It is used to tell a vertical drag from a tap
     * or a sideways move.
     */
    private float inputTouchDownX;
    private float inputTouchDownY;

    /**
     * Listener registered with DHActivityManager for the panel's activity. Only two callbacks act:
     * destruction calls release(), and activity results go to the attachment handler; the rest are
     * empty.
     */
    private final DHActivityManager.ActivityLifeCycle lifeCycle = new DHActivityManager.ActivityLifeCycle() {
        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onRestart(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
            // Unregisters this same listener and closes any preview when the activity is
            // destroyed.
            release();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Forwards every activity result. handleActivityResult filters out everything but the
            // chooser's request code.
            handleActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void onBackPressed(Activity activity) {

        }
    };

    /**
     * State of one attachment. Local items come from a picked Uri and start in the uploading
     * state. Remote items come from URLs in an order or answer; they are already uploaded and are
     * only previewed.
     */
    private static class AttachmentItem {
        final Uri uri;
        final String mimeType;
        final String name;
        boolean video;
        /**
         * A successful upload clears this flag. A failed upload removes the item from its list
         * instead.
         */
        boolean uploading = true;
        String url = "";
        Bitmap thumbnail;
        boolean remote;
        /**
         * Set when the user removes the item, so upload callbacks that arrive later leave the
         * lists and the screen alone.
         */
        boolean deleted;

        AttachmentItem(Uri uri, String mimeType, String name) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.name = name;
            // For example, "video/mp4" marks a video, while an empty, null or "image/png" type
            // marks an image. A successful upload can overwrite this flag with the server's value.
            this.video = !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
        }

        /**
         * Remote items get a generic type and an empty name, and remote is set to true. That flag
         * makes attachmentSlotView look the URL up in the thumbnail cache.
         */
        AttachmentItem(String url, boolean video) {
            this.uri = null;
            this.mimeType = video ? "video/*" : "image/*";
            this.name = "";
            this.uploading = false;
            this.video = video;
            this.url = url;
            this.remote = true;
        }
    }

    public ServicePageBuilder(FloatPanelUi ui) {
        this(ui, null);
    }

    /**
     * The data provider is built from the panel's activity. focusModeCallback may be null, in
     * which case focus changes are not reported.
     */
    public ServicePageBuilder(FloatPanelUi ui, FocusModeCallback focusModeCallback) {
        this.ui = ui;
        this.focusModeCallback = focusModeCallback;
        this.provider = new ServiceOrderDataProvider(ui.activity());
    }

    /**
     * Each call creates a new root and resets to the home page. Drafts, attachments and loaded
     * orders are kept, because they live in fields. The lifecycle is registered only once. The
     * user-info request starts after the first render, so its callback can redraw the home page
     * with the unread dot.
     */
    public View build() {
        registerLifecycle();
        currentPage = PAGE_HOME;
        rootContainer = new FrameLayout(ui.activity());
        render();
        refreshServiceUserInfo();
        return rootContainer;
    }

    /**
     * Safe to call repeatedly: the flag makes a second unregister a no-op. It runs both from the
     * host and from the activity's destroy callback.
     */
    public void release() {
        hideAttachmentPreview();
        if (lifecycleRegistered) {
            DHActivityManager.unRegister(ui.activity(), lifeCycle);
            lifecycleRegistered = false;
        }
    }

    private void registerLifecycle() {
        if (!lifecycleRegistered) {
            DHActivityManager.register(ui.activity(), lifeCycle);
            lifecycleRegistered = true;
        }
    }

    /**
     * Rebuilds the whole visible page from fields. View state not mirrored in a field, such as an
     * open popup or a preview overlay, is lost on every call. Scroll position and input text
     * survive only through orderListScrollY and the draft fields.
     */
    private void render() {
        if (rootContainer == null) {
            return;
        }
        // removeAllViews below detaches the preview too, so its reference is cleared. A preview
        // bitmap still loading then sees the mismatch and leaves the dropped views alone, and
        // remote-thumbnail loads are allowed to re-render again.
        previewOverlay = null;
        notifyInputFocusMode(currentPage == PAGE_NEW_ORDER || currentPage == PAGE_APPEND_MESSAGE);
        rootContainer.removeAllViews();
        if (currentPage == PAGE_ORDER_LIST) {
            rootContainer.addView(buildOrderListPage(), matchFrame());
        } else if (currentPage == PAGE_NEW_ORDER) {
            rootContainer.addView(buildNewOrderPage(), matchFrame());
        } else if (currentPage == PAGE_ORDER_DETAIL) {
            rootContainer.addView(buildOrderDetailPage(), matchFrame());
        } else if (currentPage == PAGE_APPEND_MESSAGE) {
            rootContainer.addView(buildAppendMessagePage(), matchFrame());
        } else {
            rootContainer.addView(buildHomePage(), matchFrame());
        }
    }

    /**
     * Home page with two cards: "my orders", which shows the unread dot, and "new order". The
     * weighted body fills the space below the header.
     */
    private View buildHomePage() {
        LinearLayout page = pageBase("客服", false);
        LinearLayout body = bodyContainer();
        body.setPadding(ui.dp(15f), ui.dp(15f), ui.dp(15f), 0);

        body.addView(serviceEntry("dh_attract_traffic_float_service_order", "我的工单", hasUnreadOrder(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap through DHLogger before switching pages; the event name and code
                // are passed exactly as written.
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_SERVICE_ORDER", "401", DHLogJson.Json().log("").toJson());
                // The page is set before the request, so the render that requestOrderList(true)
                // performs already shows the list page in its loading state.
                currentPage = PAGE_ORDER_LIST;
                requestOrderList(true);
            }
        }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(55f)));

        LinearLayout.LayoutParams newOrderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(55f));
        newOrderParams.setMargins(0, ui.dp(10f), 0, 0);
        body.addView(serviceEntry("dh_attract_traffic_float_service_new_order", "新建工单", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = PAGE_NEW_ORDER;
                render();
            }
        }), newOrderParams);

        page.addView(body, weightContentParams());
        return page;
    }

    /**
     * Picks one of four bodies from state, checked in this order: loading, error with
     * tap-to-retry, empty, or the rows. A failed refresh shows the error even when old orders are
     * still held, because the error is checked before the rows.
     */
    private View buildOrderListPage() {
        LinearLayout page = pageBase("我的工单", true);
        LinearLayout body = bodyContainer();
        body.setPadding(ui.dp(15f), ui.dp(15f), ui.dp(15f), 0);

        LinearLayout header = ui.horizontal();
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(ui.dp(15f), 0, ui.dp(15f), 0);
        header.addView(listHeaderText("问题描述"), new LinearLayout.LayoutParams(0, ui.dp(35f), 1f));
        header.addView(listHeaderText("创建时间"), new LinearLayout.LayoutParams(0, ui.dp(35f), 1f));
        header.addView(listHeaderText("工单状态"), new LinearLayout.LayoutParams(0, ui.dp(35f), 1f));
        body.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(35f)));

        if (orderListLoading) {
            body.addView(stateView("加载中...", null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        } else if (!TextUtils.isEmpty(orderListError)) {
            // The retry reloads from page one with the loading state shown, which discards any
            // earlier pages.
            body.addView(stateView("加载失败，点击重试\n" + orderListError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOrderList(true);
                }
            }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        } else if (orders.isEmpty()) {
            body.addView(stateView("暂无工单", null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            LinearLayout list = ui.vertical();
            list.setPadding(0, 0, 0, ui.dp(15f));
            // Rows are a fixed 55dp high, with a 15dp gap above each row except the first.
            for (int i = 0; i < orders.size(); i++) {
                final ServiceOrderDataProvider.OrderItem order = orders.get(i);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(55f));
                if (i > 0) {
                    rowParams.setMargins(0, ui.dp(15f), 0, 0);
                }
                list.addView(orderRow(order), rowParams);
            }
            // The spinner row is added here only when a load-more request was already in flight
            // when the rebuild started.
            addOrderListBottomLoading(list);
            // A custom subclass that drops scroll-bar drawing errors. Native scroll bars are
            // switched off too, so the list shows no bar at all.
            final ScrollView scrollView = new NoScrollBarScrollView(ui.activity());
            scrollView.setFillViewport(false);
            disableNativeScrollBars(scrollView);
            scrollView.addView(list, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindOrderListLoadMore(scrollView, list);
            // Posted so the restore runs after layout. Before layout the content has no height,
            // and scrollTo would be clamped to zero.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (orderListScrollY > 0) {
                        scrollView.scrollTo(0, orderListScrollY);
                    }
                }
            });
            body.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        page.addView(body, weightContentParams());
        return page;
    }

    /**
     * Called during a rebuild, so a page whose next page is still loading keeps showing its bottom
     * spinner.
     */
    private void addOrderListBottomLoading(LinearLayout list) {
        if (!orderListLoadingMore) {
            return;
        }
        appendOrderListBottomLoading(list);
    }

    /**
     * Appends a centred 28dp ProgressBar in a 50dp row. requestOrderListLoadMore also calls it
     * directly, so the spinner appears at once, before any re-render.
     */
    private void appendOrderListBottomLoading(LinearLayout list) {
        LinearLayout holder = ui.vertical();
        holder.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(ui.activity());
        holder.addView(progressBar, new LinearLayout.LayoutParams(ui.dp(28f), ui.dp(28f)));
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(50f));
        holderParams.setMargins(0, ui.dp(10f), 0, 0);
        list.addView(holder, holderParams);
    }

    /**
     * Connects three triggers for the next page: a scroll change during a drag toward the bottom,
     * a move or release that ends near the bottom, and a one-time check after layout for a list
     * too short to scroll. The one-element arrays are mutable state shared by the anonymous
     * listeners. A new list gets fresh arrays on every render, so each built list asks for at most
     * one page.
     */
    private void bindOrderListLoadMore(final ScrollView scroll, final LinearLayout list) {
        final boolean[] requested = new boolean[]{false};
        final boolean[] userTouched = new boolean[]{false};
        final boolean[] draggingToBottom = new boolean[]{false};
        final float[] downY = new float[]{0f};
        final float[] lastY = new float[]{0f};
        // Also records the offset that render() restores. Both userTouched and draggingToBottom
        // must be set, so a scroll done by code, such as the restore after a render, cannot
        // trigger a load.
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                orderListScrollY = scroll.getScrollY();
                if (orderListHasMore && userTouched[0] && draggingToBottom[0] && isOrderListAtLoadMoreThreshold(scroll)) {
                    requestOrderListLoadMore(list, requested);
                }
            }
        };
        ui.observeScrollWhileAttached(scroll, scrollListener);
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a page is requested, touches are no longer tracked here. Returning false on
                // every path lets the ScrollView keep handling its own scrolling.
                if (orderListLoadingMore || requested[0]) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    userTouched[0] = true;
                    draggingToBottom[0] = false;
                    downY[0] = event.getY();
                    lastY[0] = event.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float currentY = event.getY();
                    // A finger moving up by more than 4dp between events pushes the content toward
                    // its end; moving down by more than 4dp clears that. Smaller moves keep the
                    // previous direction. For example, at density 2, going from y 300 to 290 is 10
                    // > 8, so the drag counts as toward the bottom.
                    boolean pullingDownNow = lastY[0] - currentY > ui.dp(4f);
                    boolean pullingToTop = currentY - lastY[0] > ui.dp(4f);
                    if (pullingDownNow) {
                        draggingToBottom[0] = true;
                    } else if (pullingToTop) {
                        draggingToBottom[0] = false;
                    }
                    if (pullingDownNow && isOrderListAtLoadMoreThreshold(scroll)) {
                        requestOrderListLoadMore(list, requested);
                    }
                    lastY[0] = currentY;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // On release, the total travel since touch-down is compared with 8dp. This
                    // catches a slow drag whose single moves each stayed under the 4dp step.
                    boolean pullingToBottom = downY[0] - event.getY() > ui.dp(8f);
                    if (pullingToBottom && isOrderListAtLoadMoreThreshold(scroll)) {
                        requestOrderListLoadMore(list, requested);
                    }
                }
                return false;
            }
        });
        // Posted so heights are measured. If the first page's rows end above the viewport bottom,
        // no gesture can scroll, so the next page is asked for without one.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                if (isOrderListContentShorterThanViewport(scroll)) {
                    requestOrderListLoadMore(list, requested);
                }
            }
        });
    }

    /**
     * True only while more pages exist, none is loading and the list has a measured height. The
     * content then fits when its bottom edge is within the viewport height.
     */
    private boolean isOrderListContentShorterThanViewport(ScrollView scroll) {
        if (!orderListHasMore || orderListLoadingMore || scroll.getChildCount() == 0 || scroll.getHeight() <= 0) {
            return false;
        }
        View child = scroll.getChildAt(0);
        return child.getBottom() <= scroll.getHeight();
    }

    /**
     * Remaining distance from the viewport's lower edge to the content's bottom. For example,
     * content bottom 1200, viewport 500 and scrollY 690 give 10, which is within 12dp at density
     * 1, so a load is triggered.
     */
    private boolean isOrderListAtLoadMoreThreshold(ScrollView scroll) {
        if (!orderListHasMore || orderListLoadingMore || scroll.getChildCount() == 0 || scroll.getHeight() <= 0) {
            return false;
        }
        View child = scroll.getChildAt(0);
        int distanceToBottom = child.getBottom() - (scroll.getHeight() + scroll.getScrollY());
        return distanceToBottom <= ui.dp(12f);
    }

    /**
     * The flag check stops this list from asking twice. requestOrderListNextPage repeats the state
     * checks and also refuses while a first-page load is running; in that case the spinner is
     * still appended and the flag is still set.
     */
    private void requestOrderListLoadMore(LinearLayout list, boolean[] requested) {
        if (requested[0] || !orderListHasMore || orderListLoadingMore) {
            return;
        }
        requested[0] = true;
        appendOrderListBottomLoading(list);
        requestOrderListNextPage();
    }

    /**
     * The form is rebuilt from fields on every render: the type comes from selectedQuestionType,
     * the text from newOrderDraft and the slots from newOrderAttachments. The description box has
     * a fixed height and the whole form scrolls inside a ScrollView that fills the page.
     */
    private View buildNewOrderPage() {
        final LinearLayout page = pageBase("新建工单", true);
        ScrollView scrollView = new NoScrollBarScrollView(ui.activity());
        scrollView.setFillViewport(true);
        disableNativeScrollBars(scrollView);
        LinearLayout body = bodyContainer();
        // 输入框固定125dp高
        final int inputHeight = ui.dp(125f);
        body.setPadding(ui.dp(25f), ui.dp(18f), ui.dp(25f), ui.dp(20f));
        final EditText descInput = createDescriptionInput();
        final TextView count = counterText();
        bindCounter(descInput, count);
        // The watchers are attached before setText, so restoring the draft also updates the
        // counter; the draft watcher just writes the same text back.
        bindDraft(descInput, true);
        descInput.setText(newOrderDraft);
        // Puts the cursor at the end of the restored text.
        descInput.setSelection(descInput.getText().length());

        body.addView(typeSelector(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(35f)));
        body.addView(formLabelRow("问题描述", count), labelParams(ui.dp(12f)));
        body.addView(descriptionInputBox(descInput), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight));
        body.addView(attachmentHeader(newOrderAttachments), labelParams(ui.dp(15f)));
        body.addView(attachmentSlots(newOrderAttachments), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(100f)));

        TextView submit = orangeButton("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked before the description, and the description is trimmed, so
                // input made only of spaces is rejected. Each failure shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(selectedQuestionType)) {
                    Toast.makeText(ui.activity(), "请选择问题类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                String description = descInput.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    Toast.makeText(ui.activity(), "请填写问题描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCreateOrder(description);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(245f), ui.dp(35f));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, ui.dp(20f), 0, ui.dp(10f));
        body.addView(submit, params);

        scrollView.addView(body, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        page.addView(scrollView, weightContentParams());
        return page;
    }

    /**
     * Loading, error and missing-order states each replace the body and return early. Retry uses
     * currentOrder's id, so it does nothing if no order is selected.
     */
    private View buildOrderDetailPage() {
        LinearLayout page = pageBase("我的工单", true);
        LinearLayout body = bodyContainer();
        body.setPadding(ui.dp(15f), ui.dp(15f), ui.dp(15f), 0);
        if (detailLoading) {
            body.addView(stateView("加载中...", null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            page.addView(body, weightContentParams());
            return page;
        }
        // The error is checked after loading, so a new request clears it and shows the spinner
        // first.
        if (!TextUtils.isEmpty(detailError)) {
            body.addView(stateView("加载失败，点击重试\n" + detailError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentOrder != null) {
                        requestOrderDetail(currentOrder.id);
                    }
                }
            }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            page.addView(body, weightContentParams());
            return page;
        }
        // Reached when no row or detail has set an order, for example after an end-order success
        // cleared the selection.
        if (currentOrder == null) {
            body.addView(stateView("工单不存在", null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            page.addView(body, weightContentParams());
            return page;
        }

        ScrollView scrollView = new NoScrollBarScrollView(ui.activity());
        disableNativeScrollBars(scrollView);
        LinearLayout content = ui.vertical();
        content.setPadding(0, 0, 0, ui.dp(15f));
        content.addView(orderInfoCard(currentOrder), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Order-level attachments come from the order's picture and video URL lists. The preview
        // row shows at most three of them.
        if (hasOrderAttachments(currentOrder)) {
            content.addView(sectionTitle("附件"), titleParams(ui.dp(15f)));
            LinearLayout.LayoutParams attachmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(100f));
            attachmentParams.setMargins(0, ui.dp(10f), 0, 0);
            content.addView(attachmentPreviewRow(currentOrder), attachmentParams);
        }

        // currentDetail can be null while currentOrder is set, for example when the detail
        // response had no body. Only the info card is shown then.
        if (currentDetail != null) {
            for (int i = 0; i < currentDetail.answers.size(); i++) {
                ServiceOrderDataProvider.OrderAnswer answer = currentDetail.answers.get(i);
                content.addView(messageCard(answer), titleParams(ui.dp(15f)));
            }
        }

        scrollView.addView(content, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        body.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // The append and end buttons are hidden for resolved and closed orders. displayStatus
        // reads rawStatus before the numeric status.
        if (!isOrderFinalStatus(currentOrder)) {
            body.addView(detailButtons(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(60f)));
        }
        page.addView(body, weightContentParams());
        return page;
    }

    /**
     * Same form as the new-order page without the type selector. Text comes from
     * appendMessageDraft and files from appendMessageAttachments. Submitting needs a selected
     * order, and submitAppendMessage returns silently without one.
     */
    private View buildAppendMessagePage() {
        LinearLayout page = pageBase("我的工单", true);
        ScrollView scrollView = new NoScrollBarScrollView(ui.activity());
        scrollView.setFillViewport(true);
        disableNativeScrollBars(scrollView);
        LinearLayout body = bodyContainer();
        // 输入框固定125dp高
        final int inputHeight = ui.dp(125f);
        body.setPadding(ui.dp(25f), ui.dp(18f), ui.dp(25f), ui.dp(20f));
        final EditText descInput = createDescriptionInput();
        final TextView count = counterText();
        bindCounter(descInput, count);
        bindDraft(descInput, false);
        descInput.setText(appendMessageDraft);
        descInput.setSelection(descInput.getText().length());

        // A top margin of zero, because this label starts the form.
        body.addView(formLabelRow("追加留言", null), labelParams(0));
        body.addView(descriptionInputBox(descInput), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputHeight));
        body.addView(attachmentHeader(appendMessageAttachments), labelParams(ui.dp(15f)));
        body.addView(attachmentSlots(appendMessageAttachments), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(100f)));

        TextView submit = orangeButton("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = descInput.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    Toast.makeText(ui.activity(), "请输入留言内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAppendMessage(description);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(245f), ui.dp(35f));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, ui.dp(20f), 0, ui.dp(10f));
        body.addView(submit, params);

        scrollView.addView(body, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        page.addView(scrollView, weightContentParams());
        return page;
    }

    /**
     * Vertical page with a background drawable and a 45dp header. Callers add their body with
     * weightContentParams so it fills the rest of the page.
     */
    private LinearLayout pageBase(String title, boolean backButton) {
        LinearLayout page = ui.vertical();
        page.setBackgroundResource(ui.drawable("dh_attract_traffic_float_service_page_bg"));
        page.addView(header(title, backButton), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(45f)));
        return page;
    }

    /**
     * The title sits between two 40dp slots, so it keeps the same position with or without the
     * back button. The left slot holds either the back icon or an empty space.
     */
    private LinearLayout header(String title, boolean backButton) {
        LinearLayout header = ui.horizontal();
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(ui.dp(15f), 0, ui.dp(15f), 0);
        if (backButton) {
            ImageView back = ui.image("dh_attract_traffic_float_welfare_back");
            back.setPadding(ui.dp(8f), ui.dp(8f), ui.dp(8f), ui.dp(8f));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
            header.addView(back, new LinearLayout.LayoutParams(ui.dp(40f), ui.dp(40f)));
        } else {
            // An empty placeholder the same size as the back button.
            header.addView(ui.space(40, 40));
        }
        TextView text = ui.text(title, 17, ui.textMain, true);
        header.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        header.addView(ui.space(40, 40));
        return header;
    }

    private LinearLayout bodyContainer() {
        LinearLayout body = ui.vertical();
        body.setBackgroundColor(Color.parseColor("#f4f4f4"));
        return body;
    }

    /**
     * Card with an icon, a title and an optional unread dot. The trailing weighted space takes up
     * the remaining width, so the title stays beside the icon.
     */
    private View serviceEntry(String iconName, String title, boolean showDot, View.OnClickListener clickListener) {
        LinearLayout card = ui.horizontal();
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(ui.dp(15f), 0, ui.dp(15f), 0);
        card.setBackground(roundDrawable(Color.WHITE, ui.dp(10f)));
        card.setOnClickListener(clickListener);
        FrameLayout iconBox = new FrameLayout(ui.activity());
        ImageView icon = ui.image(iconName);
        iconBox.addView(icon, new FrameLayout.LayoutParams(ui.dp(35f), ui.dp(35f), Gravity.CENTER));
        card.addView(iconBox, new LinearLayout.LayoutParams(ui.dp(50f), LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout titleBox = new FrameLayout(ui.activity());
        TextView titleText = ui.text(title, 16, ui.textMain, true);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // With the dot shown, the title gets 15dp of right padding. The dot sits at the top-right
        // of the title box, so the padding keeps it beside the text instead of over it.
        titleText.setPadding(0, 0, showDot ? ui.dp(15f) : 0, 0);
        titleBox.addView(titleText, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (showDot) {
            View dot = unreadDot(ui.dp(5f));
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(ui.dp(5f), ui.dp(5f), Gravity.TOP | Gravity.RIGHT);
            dotParams.setMargins(0, ui.dp(15f), 0, 0);
            titleBox.addView(dot, dotParams);
        }
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleParams.setMargins(ui.dp(15f), 0, 0, 0);
        card.addView(titleBox, titleParams);
        card.addView(ui.space(1, 1), new LinearLayout.LayoutParams(0, 1, 1f));
        return card;
    }

    private TextView listHeaderText(String text) {
        TextView textView = ui.text(text, 14, Color.parseColor("#666666"), false);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Three equal columns: title cut to 8 characters, creation date, and status badge.
     */
    private View orderRow(final ServiceOrderDataProvider.OrderItem order) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ui.dp(15f), 0, ui.dp(15f), 0);
        row.setBackground(roundDrawable(Color.WHITE, ui.dp(10f)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list item is stored before the detail request. The detail page then has an
                // order to show even if the response carries none.
                currentOrder = order;
                currentPage = PAGE_ORDER_DETAIL;
                requestOrderDetail(order.id);
            }
        });
        row.addView(rowText(shortText(order.title, 8), true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        row.addView(rowText(formatDate(order.createTime), false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        LinearLayout statusBox = ui.vertical();
        statusBox.setGravity(Gravity.CENTER);
        statusBox.addView(statusBadgeCell(order), new LinearLayout.LayoutParams(ui.dp(94f), ui.dp(38f)));
        row.addView(statusBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return row;
    }

    private TextView rowText(String text, boolean bold) {
        TextView textView = ui.text(text, 15, ui.textMain, bold);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Colour and label both come from displayStatus. Each badge also writes its raw, numeric and
     * display status to the debug log.
     */
    private TextView statusBadge(ServiceOrderDataProvider.OrderItem order) {
        int statusValue = displayStatus(order);
        String text = statusText(statusValue);
        Log.d("DHFloatPanelService", "order status badge,id=" + (order == null ? 0 : order.id)
                + ",rawStatus=" + (order == null ? "" : order.rawStatus)
                + ",status=" + (order == null ? 0 : order.status)
                + ",displayStatus=" + statusValue
                + ",text=" + text);
        TextView badge = ui.text(text, 14, Color.WHITE, true);
        badge.setBackground(roundDrawable(statusColor(statusValue), ui.dp(15f)));
        return badge;
    }

    /**
     * Adds a 6dp dot at the top-right when the order has not been viewed yet. Opening its detail
     * sets view to true.
     */
    private View statusBadgeCell(ServiceOrderDataProvider.OrderItem order) {
        FrameLayout cell = new FrameLayout(ui.activity());
        cell.addView(statusBadge(order), new FrameLayout.LayoutParams(ui.dp(82f), ui.dp(30f), Gravity.CENTER));
        if (order != null && !order.view) {
            View unreadDot = unreadDot(ui.dp(6f));
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(ui.dp(6f), ui.dp(6f), Gravity.TOP | Gravity.RIGHT);
            dotParams.setMargins(0, ui.dp(1f), 0, 0);
            cell.addView(unreadDot, dotParams);
        }
        return cell;
    }

    /**
     * A corner radius of half the size turns the square view into a circle.
     */
    private View unreadDot(int size) {
        View dot = new View(ui.activity());
        dot.setBackground(roundDrawable(Color.parseColor("#ff6644"), size / 2));
        return dot;
    }

    /**
     * A label plus a box showing the current type. The popup writes the chosen type both into the
     * field, which survives renders, and into this TextView, so no render is needed.
     */
    private View typeSelector() {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = requiredLabel("问题类型");
        row.addView(label, new LinearLayout.LayoutParams(ui.dp(75f), LinearLayout.LayoutParams.MATCH_PARENT));

        final LinearLayout selector = ui.horizontal();
        selector.setGravity(Gravity.CENTER_VERTICAL);
        selector.setPadding(ui.dp(10f), 0, ui.dp(10f), 0);
        selector.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        // Empty until a type is picked, so the box starts blank.
        final TextView selected = ui.text(selectedQuestionType, 14, ui.textMain, false);
        selected.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        selector.addView(selected, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        ImageView arrow = ui.image("dh_attract_traffic_float_service_dropdown");
        selector.addView(arrow, new LinearLayout.LayoutParams(ui.dp(12f), ui.dp(8f)));
        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionTypePopup(selector, selected);
            }
        });
        row.addView(selector, new LinearLayout.LayoutParams(ui.dp(125f), ui.dp(35f)));
        return row;
    }

    /**
     * Builds a new popup on each tap, with one 34dp row per question type. A row sets the field
     * and the box's text, then dismisses the popup. The popup closes on its own if the page is
     * rebuilt behind it.
     */
    private void showQuestionTypePopup(View anchor, final TextView selectedView) {
        LinearLayout list = ui.vertical();
        list.setBackgroundColor(Color.WHITE);
        // The final true makes the popup focusable, so it takes touches and the back key. Outside
        // touches dismiss it.
        final PopupWindow popupWindow = new PopupWindow(list, ui.dp(125f), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < QUESTION_TYPES.length; i++) {
            final String type = QUESTION_TYPES[i];
            TextView item = ui.text(type, 14, ui.textMain, false);
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            item.setPadding(ui.dp(10f), 0, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedQuestionType = type;
                    selectedView.setText(type);
                    popupWindow.dismiss();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(34f)));
        }
        popupWindow.showAsDropDown(anchor, 0, ui.dp(2f));
    }

    private View formLabelRow(String name, TextView right) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(requiredLabel(name), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (right != null) {
            row.addView(right, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return row;
    }

    /**
     * ui.text gives the font and style; the plain text is then replaced by a span version whose
     * first character, the asterisk, is red.
     */
    private TextView requiredLabel(String name) {
        TextView label = ui.text("*" + name, 15, ui.textMain, true);
        SpannableString spannableString = new SpannableString("*" + name);
        // The span covers offsets 0 to 1, which is exactly the leading asterisk.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b30")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setText(spannableString);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return label;
    }

    /**
     * Starts at "0/1000", which matches the 1000-character LengthFilter. bindCounter updates it as
     * the user types.
     */
    private TextView counterText() {
        TextView count = ui.text("0/1000", 14, ui.textSub2, false);
        count.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return count;
    }

    /**
     * Turns off both native scroll bars. The subclasses in this class also catch exceptions thrown
     * while drawing scroll bars.
     */
    private void disableNativeScrollBars(View view) {
        if (view == null) {
            return;
        }
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        view.setScrollbarFadingEnabled(true);
    }

    /**
     * Multi-line input with at least 4 lines, capped at 1000 characters. The touch listener
     * returns false, so normal editing still runs after the parent-intercept handling. A click
     * requests focus and the soft keyboard explicitly.
     */
    private EditText createDescriptionInput() {
        EditText editText = new NoScrollBarEditText(ui.activity());
        // The size is given in pixels converted from 12dp, so it follows screen density but not
        // the user's font-scale setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.dp(12f));
        editText.setTextColor(ui.textMain);
        editText.setHintTextColor(ui.textSub2);
        editText.setHint("请详细描述问题");
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setPadding(ui.dp(15f), ui.dp(12f), ui.dp(20f), ui.dp(12f));
        editText.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        editText.setSingleLine(false);
        editText.setMinLines(4);
        editText.setMaxLines(Integer.MAX_VALUE);
        editText.setHorizontallyScrolling(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // With a Scroller, text longer than the fixed box scrolls inside the view instead of
        // making it grow.
        editText.setScroller(new Scroller(ui.activity()));
        disableNativeScrollBars(editText);
        editText.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Input past 1000 characters is cut off, so the counter never goes above 1000/1000.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setLongClickable(true);
        // Returning false keeps the touch flowing to the EditText for cursor placement and
        // selection.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleInputTouch(v, event);
                return false;
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });
        return editText;
    }

    /**
     * Wraps the input in a rounded frame and adds a hand-drawn scroll thumb as the frame's second
     * child. handleInputTouch finds the thumb by that index, so child order matters. The thumb is
     * refreshed on layout change, after each text change, and once after the first layout.
     */
    private View descriptionInputBox(final EditText editText) {
        FrameLayout box = new FrameLayout(ui.activity());
        box.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        // The frame now draws the rounded white background, so the input's own background is made
        // transparent.
        editText.setBackgroundColor(Color.TRANSPARENT);
        box.addView(editText, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Starts hidden and is shown only when the text is taller than the box.
        final View thumb = new View(ui.activity());
        thumb.setBackground(roundDrawable(Color.parseColor("#d6d6d6"), ui.dp(2f)));
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(ui.dp(3f), ui.dp(20f), Gravity.TOP | Gravity.RIGHT);
        thumbParams.setMargins(0, ui.dp(8f), ui.dp(5f), 0);
        thumb.setVisibility(View.GONE);
        box.addView(thumb, thumbParams);

        // Recomputed whenever the frame is laid out again, for example after a size change.
        box.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateInputScrollThumb(editText, thumb);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posted so the text layout already includes the change when the thumb is
                // measured.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        updateInputScrollThumb(editText, thumb);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.post(new Runnable() {
            @Override
            public void run() {
                updateInputScrollThumb(editText, thumb);
            }
        });
        return box;
    }

    /**
     * The thumb's length follows the visible share of the text, and its position follows the
     * scroll fraction. Example at density 1: height 250 with 24px top and bottom padding gives
     * viewport 202; content 404 gives maxScroll 202; the track is 234. The thumb is max(18,
     * 234*202/404) = 117, and at scrollY 101 its top is 8 + 117*101/202 = 66.
     */
    private void updateInputScrollThumb(EditText editText, View thumb) {
        if (editText == null || thumb == null || editText.getLayout() == null || editText.getHeight() <= 0) {
            if (thumb != null) {
                thumb.setVisibility(View.GONE);
            }
            return;
        }
        // Compound padding is used so the visible text area excludes the padding set on the input.
        int viewportHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int contentHeight = editText.getLayout().getHeight();
        int maxScrollY = contentHeight - viewportHeight;
        if (viewportHeight <= 0 || maxScrollY <= 0) {
            thumb.setVisibility(View.GONE);
            return;
        }

        int trackTop = ui.dp(8f);
        int trackBottom = ui.dp(8f);
        int trackHeight = Math.max(1, editText.getHeight() - trackTop - trackBottom);
        // At least 18dp so the thumb stays visible for very long text, and never longer than the
        // track.
        int thumbHeight = Math.max(ui.dp(18f), trackHeight * viewportHeight / contentHeight);
        thumbHeight = Math.min(trackHeight, thumbHeight);
        // The input allows overscroll, so the offset is clamped into [0, maxScrollY] to keep the
        // thumb inside the track.
        int scrollY = Math.max(0, Math.min(editText.getScrollY(), maxScrollY));
        int thumbTop = trackTop + ((trackHeight - thumbHeight) * scrollY / maxScrollY);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        params.width = ui.dp(3f);
        params.height = thumbHeight;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.setMargins(0, thumbTop, ui.dp(5f), 0);
        thumb.setLayoutParams(params);
        thumb.setVisibility(View.VISIBLE);
    }

    /**
     * On touch-down, ancestors are told not to intercept only when the input has text to scroll.
     * On move, this holds only while the drag is mostly vertical and beyond the touch slop. Up or
     * cancel releases it. The outer form ScrollView therefore scrolls unless the user drags inside
     * a scrollable input.
     */
    private void handleInputTouch(final View v, MotionEvent event) {
        if (!(v instanceof EditText) || event == null) {
            return;
        }
        EditText editText = (EditText) v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputTouchDownX = event.getX();
            inputTouchDownY = event.getY();
            requestParentsDisallowIntercept(v, canScrollEditText(editText));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Vertical means the vertical travel beats both the slop and the sideways travel. For
            // example, with slop 16, dy 30 and dx 10, 30 > max(16, 10), so the drag is vertical.
            boolean verticalDrag = Math.abs(event.getY() - inputTouchDownY)
                    > Math.max(ViewConfiguration.get(ui.activity()).getScaledTouchSlop(), Math.abs(event.getX() - inputTouchDownX));
            requestParentsDisallowIntercept(v, verticalDrag && canScrollEditText(editText));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            requestParentsDisallowIntercept(v, false);
        }
        // Posted so the thumb is updated after the EditText has handled the event and possibly
        // scrolled. It reaches the thumb as child 1 of the wrapping frame.
        v.post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = v.getParent();
                if (parent instanceof FrameLayout) {
                    FrameLayout box = (FrameLayout) parent;
                    if (box.getChildCount() > 1) {
                        updateInputScrollThumb((EditText) v, box.getChildAt(1));
                    }
                }
            }
        });
    }

    /**
     * Sends the same flag to every ancestor in turn, up to the top of the view tree.
     */
    private void requestParentsDisallowIntercept(View view, boolean disallow) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    /**
     * True when the laid-out text is taller than the padded visible area. Before the first layout
     * it returns false.
     */
    private boolean canScrollEditText(EditText editText) {
        int contentHeight = editText.getLayout() == null ? 0 : editText.getLayout().getHeight();
        int viewportHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        return editText.getLayout() != null && contentHeight - viewportHeight > 0;
    }

    /**
     * Takes focus first, because the input method shows the keyboard only for the focused view.
     * SHOW_IMPLICIT marks the request as not explicitly forced by the user.
     */
    private void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) ui.activity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the current character count out of 1000 and treats null text as zero.
     */
    private void bindCounter(EditText editText, final TextView counter) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counter.setText((s == null ? 0 : s.length()) + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The flag picks which draft field the text goes to: newOrderDraft or appendMessageDraft.
     */
    private void bindDraft(EditText editText, final boolean newOrder) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (newOrder) {
                    newOrderDraft = s == null ? "" : s.toString();
                } else {
                    appendMessageDraft = s == null ? "" : s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Text label for a slot: "+" when empty, an uploading label while uploading, a type word when
     * the name is empty, or the name cut to 12 characters otherwise.
     */
    private String attachmentSlotText(AttachmentItem item) {
        if (item == null) {
            return "+";
        }
        if (item.uploading) {
            return "上传中";
        }
        if (TextUtils.isEmpty(item.name)) {
            return item.video ? "视频" : "图片";
        }
        return shortText(item.name, 12);
    }

    /**
     * A title plus a hint showing the supported formats and the current count out of three.
     */
    private View attachmentHeader(List<AttachmentItem> attachments) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = ui.text("上传附件", 15, ui.textMain, true);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        int count = attachments == null ? 0 : attachments.size();
        TextView tips = ui.text("支持上传jpg/png/gif/mp4/avi   " + count + "/3", 14, ui.textSub2, false);
        tips.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        row.addView(tips, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return row;
    }

    /**
     * Always three equal slots: the first size() are filled in list order and the rest are empty.
     * Tapping an empty slot opens the chooser. Tapping a filled one only shows a toast about its
     * upload state. Only filled slots get a delete button.
     */
    private View attachmentSlots(final ArrayList<AttachmentItem> attachments) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 3; i++) {
            final AttachmentItem item = attachments != null && i < attachments.size() ? attachments.get(i) : null;
            FrameLayout slot = attachmentSlotView(item);
            if (item != null) {
                addAttachmentDeleteButton(slot, attachments, item);
            }
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        openAttachmentPicker();
                    } else if (item.uploading) {
                        Toast.makeText(ui.activity(), "附件上传中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ui.activity(), "附件已上传", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.setMargins(ui.dp(12f), 0, 0, 0);
            }
            row.addView(slot, params);
        }
        return row;
    }

    /**
     * A 24dp delete icon in the slot's top-right corner.
     */
    private void addAttachmentDeleteButton(final FrameLayout slot, final ArrayList<AttachmentItem> attachments, final AttachmentItem item) {
        ImageView delete = ui.image("dh_attract_traffic_float_delete");
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setClickable(true);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before removal, so an upload callback still pending for this item finds
                // the flag and does nothing. The render that follows shifts the remaining items
                // left.
                item.deleted = true;
                if (attachments != null) {
                    attachments.remove(item);
                }
                render();
            }
        });
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(ui.dp(24f), ui.dp(24f), Gravity.TOP | Gravity.RIGHT);
        deleteParams.setMargins(0, ui.dp(3f), ui.dp(3f), 0);
        slot.addView(delete, deleteParams);
    }

    /**
     * Remote items without a thumbnail first check the shared cache; on a miss, a background
     * download starts and a text placeholder shows until a later render finds the bitmap. Layers,
     * bottom to top: image or placeholder, video tag at the bottom-right, then a full-cover
     * uploading veil.
     */
    private FrameLayout attachmentSlotView(AttachmentItem item) {
        FrameLayout slot = new FrameLayout(ui.activity());
        slot.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        if (item == null) {
            TextView add = ui.text("+", 24, ui.textSub2, false);
            add.setGravity(Gravity.CENTER);
            slot.addView(add, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return slot;
        }
        // Only remote items take this path. Local items get their thumbnail when they are picked.
        if (item.remote && item.thumbnail == null) {
            Bitmap cached;
            synchronized (remoteThumbnailCache) {
                cached = remoteThumbnailCache.get(item.url);
            }
            if (cached != null) {
                item.thumbnail = cached;
            } else {
                loadRemoteThumbnail(item);
            }
        }
        if (item.thumbnail != null) {
            ImageView image = new ImageView(ui.activity());
            image.setImageBitmap(item.thumbnail);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.addView(image, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            TextView fallback = ui.text(item.video ? "视频" : "图片", 14, ui.textSub2, true);
            fallback.setGravity(Gravity.CENTER);
            slot.addView(fallback, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (item.video) {
            TextView videoTag = ui.text("视频", 12, Color.WHITE, true);
            videoTag.setGravity(Gravity.CENTER);
            videoTag.setBackground(roundDrawable(Color.parseColor("#99000000"), ui.dp(4f)));
            FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ui.dp(38f), ui.dp(22f), Gravity.BOTTOM | Gravity.RIGHT);
            tagParams.setMargins(0, 0, ui.dp(6f), ui.dp(6f));
            slot.addView(videoTag, tagParams);
        }
        if (item.uploading) {
            TextView uploadingText = ui.text("上传中", 13, Color.WHITE, true);
            uploadingText.setGravity(Gravity.CENTER);
            uploadingText.setBackgroundColor(Color.parseColor("#66000000"));
            slot.addView(uploadingText, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return slot;
    }

    /**
     * Adds a full-screen dark layer on top of the current page and replaces any open preview. The
     * small thumbnail shows at once if one exists, while a larger bitmap loads in the background.
     * Tapping the backdrop, the image or the close icon hides the layer.
     */
    private void showAttachmentPreview(final AttachmentItem item) {
        if (rootContainer == null || item == null) {
            return;
        }
        // Only one preview exists at a time; previewOverlay always points to the newest one.
        hideAttachmentPreview();
        final FrameLayout overlay = new FrameLayout(ui.activity());
        previewOverlay = overlay;
        overlay.setClickable(true);
        overlay.setBackgroundColor(Color.parseColor("#ee000000"));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAttachmentPreview();
            }
        });

        final ImageView image = new ImageView(ui.activity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAttachmentPreview();
            }
        });
        overlay.addView(image, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        final TextView state = ui.text(item.video ? "视频加载中" : "图片加载中", 15, Color.WHITE, false);
        state.setGravity(Gravity.CENTER);
        overlay.addView(state, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (item.thumbnail != null) {
            image.setImageBitmap(item.thumbnail);
            state.setVisibility(View.GONE);
        }

        ImageView close = ui.image("dh_attract_traffic_float_welfare_back");
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAttachmentPreview();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ui.dp(38f), ui.dp(38f), Gravity.TOP | Gravity.LEFT);
        closeParams.setMargins(ui.dp(15f), ui.dp(15f), 0, 0);
        overlay.addView(close, closeParams);

        rootContainer.addView(overlay, matchFrame());
        loadAttachmentPreviewBitmap(item, image, state, overlay);
    }

    /**
     * Detaches the layer from its parent, if it has one, and clears the reference. It does nothing
     * when no preview is open.
     */
    private void hideAttachmentPreview() {
        if (previewOverlay == null) {
            return;
        }
        ViewParent parent = previewOverlay.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(previewOverlay);
        }
        previewOverlay = null;
    }

    /**
     * Decodes on a new thread at previewTargetSize, then posts the result to the UI thread. The
     * result is applied only if this overlay is still the current preview, so a preview that was
     * closed, replaced or lost to a render discards it.
     */
    private void loadAttachmentPreviewBitmap(final AttachmentItem item, final ImageView image, final TextView state, final FrameLayout overlay) {
        final int target = previewTargetSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded;
                if (item.remote) {
                    loaded = item.video ? createRemoteVideoBitmap(item.url, target) : createRemoteImageBitmap(item.url, target);
                } else if (item.uri != null) {
                    loaded = item.video ? createVideoBitmap(item.uri, target) : createImageBitmap(item.uri, target);
                } else {
                    loaded = null;
                }
                ui.activity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check against the overlay captured when loading started.
                        if (previewOverlay != overlay) {
                            return;
                        }
                        if (loaded != null) {
                            image.setImageBitmap(loaded);
                            state.setVisibility(View.GONE);
                        } else if (item.thumbnail == null) {
                            state.setText("预览加载失败");
                        }
                    }
                });
            }
        }, "dh-service-preview").start();
    }

    /**
     * The larger side of the root, with a floor of 300dp. For example, a 720x1280 root gives 1280.
     * An unmeasured root reads 0 for both sides, so 300dp is used.
     */
    private int previewTargetSize() {
        int width = rootContainer == null ? 0 : rootContainer.getWidth();
        int height = rootContainer == null ? 0 : rootContainer.getHeight();
        return Math.max(Math.max(width, height), ui.dp(300f));
    }

    /**
     * Works only from the two form pages, because currentInputAttachments returns null elsewhere.
     * The three-item limit is checked here and again on the result, since the list can change
     * while the chooser is open.
     */
    private void openAttachmentPicker() {
        ArrayList<AttachmentItem> target = currentInputAttachments();
        if (target == null) {
            return;
        }
        if (target.size() >= 3) {
            Toast.makeText(ui.activity(), "最多上传3个附件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before launching, so the result goes to the page that opened the chooser.
        pendingAttachmentPage = currentPage;
        attachmentPickInFlight = true;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The wildcard type is narrowed to images and videos in choosers that honour
            // EXTRA_MIME_TYPES.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            ui.activity().startActivityForResult(intent, REQUEST_PICK_ATTACHMENT);
        } catch (Throwable throwable) {
            // Reached when no activity can handle the intent. Clearing the flag keeps a later
            // result from being treated as this pick.
            attachmentPickInFlight = false;
            Toast.makeText(ui.activity(), "无法打开文件选择器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order: filter by request code, clear the flag on cancel, drop results that were not started
     * by this builder, check the type and the limit, then add the item and start its upload.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_ATTACHMENT) {
            return;
        }
        // A cancelled or empty result only clears the in-flight flag.
        if (resultCode != Activity.RESULT_OK || data == null) {
            attachmentPickInFlight = false;
            return;
        }
        // A successful result without a pending pick is ignored.
        if (!attachmentPickInFlight) {
            return;
        }
        attachmentPickInFlight = false;
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        final String mimeType = resolveMimeType(uri);
        if (!isSupportedAttachment(mimeType)) {
            Toast.makeText(ui.activity(), "仅支持jpg/png/gif/mp4/avi", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any page other than append-message sends the file to the new-order list.
        final ArrayList<AttachmentItem> targetAttachments = pendingAttachmentPage == PAGE_APPEND_MESSAGE ? appendMessageAttachments : newOrderAttachments;
        if (targetAttachments.size() >= 3) {
            Toast.makeText(ui.activity(), "最多上传3个附件", Toast.LENGTH_SHORT).show();
            return;
        }
        final AttachmentItem item = new AttachmentItem(uri, mimeType, resolveFileName(uri));
        // The thumbnail is decoded on the calling thread before the item joins the list, so the
        // first render can show it.
        item.thumbnail = createAttachmentThumbnail(item);
        targetAttachments.add(item);
        // Re-rendered only when the user is still on that form. Otherwise the item appears when
        // the user comes back to it.
        if (currentPage == pendingAttachmentPage) {
            render();
        }
        // On success, uploading is cleared and the server's URL and video flag are stored. On
        // failure, the item is removed and a toast is shown. Both callbacks do nothing if the user
        // already deleted the item, and both re-render only while a form page is showing.
        provider.uploadAttachment(uri, mimeType, item.name, new ServiceOrderDataProvider.Callback<ServiceOrderDataProvider.UploadResult>() {
            @Override
            public void onSuccess(ServiceOrderDataProvider.UploadResult data) {
                if (item.deleted) {
                    return;
                }
                item.uploading = false;
                if (data != null) {
                    item.url = data.url;
                    item.video = data.video;
                }
                if (currentPage == PAGE_NEW_ORDER || currentPage == PAGE_APPEND_MESSAGE) {
                    render();
                }
            }

            @Override
            public void onFailed(String message) {
                if (item.deleted) {
                    return;
                }
                targetAttachments.remove(item);
                Toast.makeText(ui.activity(), safeError(message), Toast.LENGTH_SHORT).show();
                if (currentPage == PAGE_NEW_ORDER || currentPage == PAGE_APPEND_MESSAGE) {
                    render();
                }
            }
        });
    }

    /**
     * Uses the content resolver's type when it has one. Otherwise it guesses from the file-name
     * extension, ignoring case. For example, "Clip.AVI" gives "video/avi". An unknown extension
     * gives an empty string, which isSupportedAttachment rejects.
     */
    private String resolveMimeType(Uri uri) {
        String mimeType = null;
        try {
            mimeType = ui.activity().getContentResolver().getType(uri);
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(mimeType)) {
            // The resolver may report AVI as video/x-msvideo; it is changed to the video/avi form
            // used everywhere else.
            return "video/x-msvideo".equals(mimeType) ? "video/avi" : mimeType;
        }
        String name = resolveFileName(uri);
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".avi")) {
            return "video/avi";
        }
        return "";
    }

    /**
     * Tries the provider's display name, then the URI's last path segment, and finally the literal
     * "attachment". Query failures are ignored, and the cursor is closed in the finally block.
     */
    private String resolveFileName(Uri uri) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = ui.activity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the provider has no display-name column or no rows.
        if (TextUtils.isEmpty(name)) {
            name = uri == null ? "" : uri.getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? "attachment" : name;
    }

    /**
     * Allowlist of JPEG, PNG, GIF, MP4 and both AVI type strings. Any other type, including an
     * empty one, is rejected.
     */
    private boolean isSupportedAttachment(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return "image/jpeg".equals(mimeType)
                || "image/png".equals(mimeType)
                || "image/gif".equals(mimeType)
                || "video/mp4".equals(mimeType)
                || "video/avi".equals(mimeType)
                || "video/x-msvideo".equals(mimeType);
    }

    /**
     * Thumbnail for a picked file, with the longer side capped at 100dp. It returns null for
     * remote items, which have no Uri.
     */
    private Bitmap createAttachmentThumbnail(AttachmentItem item) {
        if (item == null || item.uri == null) {
            return null;
        }
        // The max with 1 keeps the target positive even if the dp conversion gives zero.
        int target = Math.max(ui.dp(100f), 1);
        if (item.video) {
            return createVideoBitmap(item.uri, target);
        }
        return createImageBitmap(item.uri, target);
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then inSampleSize doubles while
     * either side is over twice the target, then a second stream is fully decoded and scaled. For
     * example, 4000x3000 with target 200 gives sample 16, a decode of about 250x187, and a final
     * scale to a 200px long side. Any failure returns null.
     */
    private Bitmap createImageBitmap(Uri uri, int target) {
        InputStream in = null;
        InputStream detailIn = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = ui.activity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The bounds pass uses up the first stream, so it is closed and a new one is opened
            // for the full decode. Setting it to null keeps the finally block from closing it
            // twice.
            closeQuietly(in);
            in = null;

            // A power of two keeps the decoder's subsampling exact. Stopping at twice the target
            // leaves detail for the final smooth scale.
            int sample = 1;
            while (bounds.outWidth / sample > target * 2 || bounds.outHeight / sample > target * 2) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            detailIn = ui.activity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(detailIn, null, options);
            return scaleThumbnail(bitmap, target);
        } catch (Throwable ignored) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(detailIn);
        }
    }

    /**
     * Takes the frame at time zero and scales it like an image. The retriever is released in every
     * case, and any failure returns null.
     */
    private Bitmap createVideoBitmap(Uri uri, int target) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(ui.activity(), uri);
            // The time is in microseconds; zero asks for the frame at the start of the video.
            Bitmap bitmap = retriever.getFrameAtTime(0);
            return scaleThumbnail(bitmap, target);
        } catch (Throwable ignored) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * At most one download per URL at a time. The worker clears the in-progress mark even when it
     * fails, so a later render can try again. On success it caches the bitmap and re-renders. The
     * item is not updated directly; the next attachmentSlotView reads the cache.
     */
    private void loadRemoteThumbnail(final AttachmentItem item) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        // Check and insert happen under one lock, so two renders cannot both start a download.
        synchronized (remoteThumbnailLoading) {
            if (remoteThumbnailLoading.contains(item.url)) {
                return;
            }
            remoteThumbnailLoading.add(item.url);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = item.video ? createRemoteVideoThumbnail(item.url) : createRemoteImageThumbnail(item.url);
                // Removed before the null check, so a failed download does not block later
                // attempts.
                synchronized (remoteThumbnailLoading) {
                    remoteThumbnailLoading.remove(item.url);
                }
                if (bitmap == null) {
                    return;
                }
                synchronized (remoteThumbnailCache) {
                    remoteThumbnailCache.put(item.url, bitmap);
                }
                ui.activity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-rendered only on the detail page, and never while a preview is open,
                        // because render() clears the root and would close the preview.
                        if (currentPage == PAGE_ORDER_DETAIL && previewOverlay == null) {
                            render();
                        }
                    }
                });
            }
        }, "dh-service-thumb").start();
    }

    /**
     * Thumbnail-size version of the remote image decoder, with the same 100dp target as local
     * thumbnails.
     */
    private Bitmap createRemoteImageThumbnail(String url) {
        int target = Math.max(ui.dp(100f), 1);
        return createRemoteImageBitmap(url, target);
    }

    /**
     * Same two-pass decode as for local images. The URL is opened twice, once for the bounds and
     * once for the pixels, so each image is downloaded twice.
     */
    private Bitmap createRemoteImageBitmap(String url, int target) {
        InputStream in = null;
        InputStream detailIn = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = new URL(url).openStream();
            BitmapFactory.decodeStream(in, null, bounds);
            closeQuietly(in);
            in = null;

            int sample = 1;
            while (bounds.outWidth / sample > target * 2 || bounds.outHeight / sample > target * 2) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            detailIn = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(detailIn, null, options);
            return scaleThumbnail(bitmap, target);
        } catch (Throwable ignored) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(detailIn);
        }
    }

    private Bitmap createRemoteVideoThumbnail(String url) {
        int target = Math.max(ui.dp(100f), 1);
        return createRemoteVideoBitmap(url, target);
    }

    /**
     * Reads frame zero straight from the URL with empty request headers, then scales it to the
     * target. The retriever is released in every case.
     */
    private Bitmap createRemoteVideoBitmap(String url, int target) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap bitmap = retriever.getFrameAtTime(0);
            return scaleThumbnail(bitmap, target);
        } catch (Throwable ignored) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Scales so the longer side equals the target, keeping the aspect ratio; bitmaps already
     * within the target are returned unchanged. For example, 500x250 with target 200 gives a ratio
     * of 0.4 and a size of 200x100.
     */
    private Bitmap scaleThumbnail(Bitmap bitmap, int target) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int max = Math.max(width, height);
        if (max <= target) {
            return bitmap;
        }
        float ratio = (float) target / (float) max;
        int targetWidth = Math.max(1, (int) (width * ratio));
        int targetHeight = Math.max(1, (int) (height * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        // The source is recycled only when a new bitmap was made, so callers must use the returned
        // bitmap, not the one passed in.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Closes the stream if there is one and ignores any error from close.
     */
    private void closeQuietly(InputStream input) {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Four lines: order id, creation date, question-type label from the code, and description.
     */
    private View orderInfoCard(ServiceOrderDataProvider.OrderItem order) {
        LinearLayout card = ui.vertical();
        card.setPadding(ui.dp(15f), ui.dp(12f), ui.dp(15f), ui.dp(12f));
        card.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        card.addView(detailLine("工单编号：", String.valueOf(order.id)));
        card.addView(detailLine("提交时间：", formatDate(order.createTime)));
        card.addView(detailLine("问题类型：", questionTypeName(order.questionType)));
        card.addView(detailLine("问题描述：", order.description));
        return card;
    }

    /**
     * The key column is 86dp wide and the value wraps in the remaining width.
     */
    private View detailLine(String name, String value) {
        LinearLayout line = ui.horizontal();
        line.setGravity(Gravity.TOP);
        TextView key = ui.text(name, 15, ui.textMain, true);
        key.setGravity(Gravity.TOP | Gravity.LEFT);
        line.addView(key, new LinearLayout.LayoutParams(ui.dp(86f), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView content = ui.text(value, 14, ui.textMain, false);
        content.setGravity(Gravity.TOP | Gravity.LEFT);
        content.setLineSpacing(ui.dp(2f), 1.0f);
        line.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ui.dp(10f));
        // The params are set on the row itself, because orderInfoCard adds it without layout
        // params and the 10dp bottom gap would otherwise be lost.
        line.setLayoutParams(params);
        return line;
    }

    private TextView sectionTitle(String text) {
        TextView title = ui.text(text, 15, ui.textMain, true);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return title;
    }

    /**
     * The order and answer overloads both turn their URL lists into remote items for the shared
     * row builder.
     */
    private View attachmentPreviewRow(ServiceOrderDataProvider.OrderItem order) {
        return attachmentPreviewRow(buildRemoteAttachmentItems(order));
    }

    private View attachmentPreviewRow(ServiceOrderDataProvider.OrderAnswer answer) {
        return attachmentPreviewRow(buildRemoteAttachmentItems(answer));
    }

    /**
     * Three equal cells. Up to three attachments fill them in order, and invisible placeholders
     * fill the rest so the cells keep equal widths. Attachments past the third are not shown.
     * Tapping a filled cell opens the preview.
     */
    private View attachmentPreviewRow(ArrayList<AttachmentItem> items) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        int count = items == null ? 0 : Math.min(3, items.size());
        for (int i = 0; i < 3; i++) {
            View preview;
            if (i < count) {
                final AttachmentItem item = items.get(i);
                FrameLayout slot = attachmentSlotView(item);
                slot.setClickable(true);
                slot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachmentPreview(item);
                    }
                });
                preview = slot;
            } else {
                preview = new View(ui.activity());
                preview.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.setMargins(ui.dp(12f), 0, 0, 0);
            }
            row.addView(preview, params);
        }
        return row;
    }

    /**
     * True when the order has at least one picture or video URL; null and empty lists count as
     * none.
     */
    private boolean hasOrderAttachments(ServiceOrderDataProvider.OrderItem order) {
        return order != null && ((order.pictures != null && !order.pictures.isEmpty()) || (order.videos != null && !order.videos.isEmpty()));
    }

    private boolean hasAnswerAttachments(ServiceOrderDataProvider.OrderAnswer answer) {
        return answer != null && ((answer.pictures != null && !answer.pictures.isEmpty()) || (answer.videos != null && !answer.videos.isEmpty()));
    }

    private ArrayList<AttachmentItem> buildRemoteAttachmentItems(ServiceOrderDataProvider.OrderItem order) {
        if (order == null) {
            return new ArrayList<AttachmentItem>();
        }
        return buildRemoteAttachmentItems(order.pictures, order.videos);
    }

    private ArrayList<AttachmentItem> buildRemoteAttachmentItems(ServiceOrderDataProvider.OrderAnswer answer) {
        if (answer == null) {
            return new ArrayList<AttachmentItem>();
        }
        return buildRemoteAttachmentItems(answer.pictures, answer.videos);
    }

    /**
     * Pictures come first, then videos, and empty URLs are skipped. For example, two pictures and
     * two videos fill the three-cell row with both pictures and the first video.
     */
    private ArrayList<AttachmentItem> buildRemoteAttachmentItems(List<String> pictures, List<String> videos) {
        ArrayList<AttachmentItem> items = new ArrayList<AttachmentItem>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                String url = pictures.get(i);
                if (!TextUtils.isEmpty(url)) {
                    items.add(new AttachmentItem(url, false));
                }
            }
        }
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                String url = videos.get(i);
                if (!TextUtils.isEmpty(url)) {
                    items.add(new AttachmentItem(url, true));
                }
            }
        }
        return items;
    }

    /**
     * Header chosen by answer type, then the text, then a 90dp attachment row when the answer has
     * files.
     */
    private View messageCard(ServiceOrderDataProvider.OrderAnswer answer) {
        LinearLayout card = ui.vertical();
        card.setPadding(ui.dp(15f), ui.dp(12f), ui.dp(15f), ui.dp(12f));
        card.setBackground(roundDrawable(Color.WHITE, ui.dp(5f)));
        TextView title = ui.text(answerTitle(answer), 15, ui.textMain, true);
        title.setGravity(Gravity.LEFT);
        card.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView content = ui.text(answer.description, 14, ui.textMain, false);
        content.setGravity(Gravity.LEFT);
        content.setLineSpacing(ui.dp(2f), 1f);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, ui.dp(8f), 0, 0);
        card.addView(content, contentParams);
        if (hasAnswerAttachments(answer)) {
            LinearLayout.LayoutParams attachmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(90f));
            attachmentParams.setMargins(0, ui.dp(12f), 0, 0);
            card.addView(attachmentPreviewRow(answer), attachmentParams);
        }
        return card;
    }

    /**
     * Two equal buttons: append, which opens the append form, and end, which closes the order on
     * the server.
     */
    private View detailButtons() {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER);
        TextView append = orangeButton("追加留言");
        append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here as well as when the row is built, so a closed order opens no
                // append form.
                if (currentOrder != null && displayStatus(currentOrder) == STATUS_CLOSED) {
                    Toast.makeText(ui.activity(), "工单已关闭", Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPage = PAGE_APPEND_MESSAGE;
                render();
            }
        });
        row.addView(append, new LinearLayout.LayoutParams(0, ui.dp(35f), 1f));

        TextView close = ui.text("结束工单", 17, Color.WHITE, true);
        close.setBackground(roundDrawable(Color.parseColor("#ff0000"), ui.dp(18f)));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrder == null) {
                    return;
                }
                submitEndOrder();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0, ui.dp(35f), 1f);
        closeParams.setMargins(ui.dp(20f), 0, 0, 0);
        row.addView(close, closeParams);
        return row;
    }

    /**
     * Resolved and closed are the only final states; other statuses keep the action buttons.
     */
    private boolean isOrderFinalStatus(ServiceOrderDataProvider.OrderItem order) {
        int status = displayStatus(order);
        return status == STATUS_RESOLVED || status == STATUS_CLOSED;
    }

    private TextView orangeButton(String text) {
        TextView button = ui.text(text, 17, Color.WHITE, true);
        button.setBackground(roundDrawable(Color.parseColor("#fc8836"), ui.dp(18f)));
        return button;
    }

    /**
     * Shows a clickable overlay that blocks taps for one second, then removes it and runs
     * afterDismiss. If a render clears the root first, the overlay is already gone, but the
     * callback still runs.
     */
    private void showSubmitTips(final Runnable afterDismiss) {
        if (rootContainer == null) {
            return;
        }
        final FrameLayout overlay = new FrameLayout(ui.activity());
        overlay.setClickable(true);
        LinearLayout box = ui.vertical();
        box.setGravity(Gravity.CENTER);
        box.setPadding(ui.dp(20f), ui.dp(15f), ui.dp(20f), ui.dp(15f));
        box.setBackground(roundDrawable(Color.parseColor("#bf000000"), ui.dp(10f)));
        LinearLayout titleRow = ui.horizontal();
        titleRow.setGravity(Gravity.CENTER);
        ImageView smile = ui.image("dh_attract_traffic_float_service_smile");
        titleRow.addView(smile, new LinearLayout.LayoutParams(ui.dp(23f), ui.dp(23f)));
        TextView title = ui.text("温馨提示", 16, Color.WHITE, true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(28f));
        titleParams.setMargins(ui.dp(12f), 0, 0, 0);
        titleRow.addView(title, titleParams);
        box.addView(titleRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(30f)));
        TextView line1 = ui.text("您的问题已提交成功，", 14, Color.WHITE, false);
        line1.setGravity(Gravity.CENTER);
        TextView line2 = ui.text("请耐心等待回复哦~", 14, Color.WHITE, false);
        line2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(28f));
        line1Params.setMargins(0, ui.dp(8f), 0, 0);
        box.addView(line1, line1Params);
        box.addView(line2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(28f)));
        overlay.addView(box, new FrameLayout.LayoutParams(ui.dp(255f), ui.dp(120f), Gravity.CENTER));
        rootContainer.addView(overlay, matchFrame());
        // The delay is posted on the overlay itself; the one-second wait comes from the 1000L
        // argument.
        overlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootContainer != null) {
                    rootContainer.removeView(overlay);
                }
                if (afterDismiss != null) {
                    afterDismiss.run();
                }
            }
        }, 1000L);
    }

    /**
     * Detail goes to list, append goes to detail, and every other page goes home. Drafts and
     * attachments are kept, and going back to the list or home does not reload anything.
     */
    private void handleBack() {
        if (currentPage == PAGE_ORDER_DETAIL) {
            currentPage = PAGE_ORDER_LIST;
        } else if (currentPage == PAGE_APPEND_MESSAGE) {
            currentPage = PAGE_ORDER_DETAIL;
        } else {
            currentPage = PAGE_HOME;
        }
        render();
    }

    private void notifyInputFocusMode(boolean focused) {
        if (focusModeCallback != null) {
            focusModeCallback.onServiceInputFocusModeChanged(focused);
        }
    }

    /**
     * Sets the unread flag when the service reports new orders or a positive unread count. On
     * failure it falls back to the loaded orders, which are empty on a fresh start, so the flag
     * becomes false.
     */
    private void refreshServiceUserInfo() {
        provider.requestUserInfo(new ServiceOrderDataProvider.Callback<ServiceOrderDataProvider.UserInfo>() {
            @Override
            public void onSuccess(ServiceOrderDataProvider.UserInfo data) {
                hasNewOrder = data != null && (data.hasNew || data.unReadCount > 0);
                if (currentPage == PAGE_HOME) {
                    render();
                }
            }

            @Override
            public void onFailed(String message) {
                hasNewOrder = hasUnreadInOrders();
                if (currentPage == PAGE_HOME) {
                    render();
                }
            }
        });
    }

    /**
     * Resets paging to the first page. With showLoading, the spinner state shows and the old error
     * is cleared; without it, the old rows stay until the response. On success the list is
     * replaced, and home is also re-rendered because its dot depends on the orders. A failure
     * shows the error only on the list page.
     */
    private void requestOrderList(boolean showLoading) {
        orderListPage = ORDER_LIST_PAGE_FIRST;
        orderListScrollY = 0;
        orderListHasMore = false;
        orderListLoadingMore = false;
        if (showLoading) {
            orderListLoading = true;
            orderListError = "";
            render();
        }
        provider.requestOrders(orderListPage, ORDER_LIST_PAGE_SIZE, new ServiceOrderDataProvider.Callback<ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem>>() {
            @Override
            public void onSuccess(ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem> data) {
                orderListLoading = false;
                orderListLoadingMore = false;
                orderListError = "";
                orders.clear();
                int loadedCount = 0;
                if (data != null && data.content != null) {
                    orders.addAll(data.content);
                    loadedCount = data.content.size();
                }
                // Uses the server's page number if it is at least 1; otherwise the first page is
                // assumed.
                orderListPage = resolveOrderListPage(data, ORDER_LIST_PAGE_FIRST);
                orderListHasMore = resolveOrderListHasMore(data, loadedCount);
                hasNewOrder = hasUnreadInOrders();
                // The home page is included because it shows the unread dot computed from these
                // orders.
                if (currentPage == PAGE_ORDER_LIST || currentPage == PAGE_HOME) {
                    render();
                }
            }

            @Override
            public void onFailed(String message) {
                orderListLoading = false;
                orderListLoadingMore = false;
                orderListHasMore = false;
                orderListError = message;
                if (currentPage == PAGE_ORDER_LIST) {
                    render();
                }
            }
        });
    }

    /**
     * Appends the next page. On failure it only shows a toast and keeps orderListHasMore, so a
     * gesture after the re-render can try again.
     */
    private void requestOrderListNextPage() {
        if (orderListLoading || orderListLoadingMore || !orderListHasMore) {
            return;
        }
        orderListLoadingMore = true;
        // The max keeps the request at page one or later even if orderListPage was somehow lower.
        final int requestPage = Math.max(ORDER_LIST_PAGE_FIRST, orderListPage + 1);
        provider.requestOrders(requestPage, ORDER_LIST_PAGE_SIZE, new ServiceOrderDataProvider.Callback<ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem>>() {
            @Override
            public void onSuccess(ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem> data) {
                orderListLoadingMore = false;
                orderListError = "";
                int loadedCount = 0;
                if (data != null && data.content != null) {
                    orders.addAll(data.content);
                    loadedCount = data.content.size();
                }
                // If the server gives no page number, the page that was asked for is recorded, so
                // the next request moves forward.
                orderListPage = resolveOrderListPage(data, requestPage);
                orderListHasMore = resolveOrderListHasMore(data, loadedCount);
                hasNewOrder = hasUnreadInOrders();
                if (currentPage == PAGE_ORDER_LIST || currentPage == PAGE_HOME) {
                    render();
                }
            }

            @Override
            public void onFailed(String message) {
                orderListLoadingMore = false;
                Toast.makeText(ui.activity(), safeError(message), Toast.LENGTH_SHORT).show();
                if (currentPage == PAGE_ORDER_LIST) {
                    render();
                }
            }
        });
    }

    /**
     * Returns the server's page number when it is valid, otherwise the fallback page.
     */
    private int resolveOrderListPage(ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem> data, int fallbackPage) {
        if (data != null && data.page >= ORDER_LIST_PAGE_FIRST) {
            return data.page;
        }
        return fallbackPage;
    }

    /**
     * An empty page means no more pages. With a server total, the count of loaded orders is
     * compared with it; otherwise a full page means there may be more. For example, total 23 after
     * pages of 10, 10 and 3 gives 23 < 23, which is false. Without a total and a size of 10, a
     * page of 10 gives true and a page of 3 gives false.
     */
    private boolean resolveOrderListHasMore(ServiceOrderDataProvider.PageResult<ServiceOrderDataProvider.OrderItem> data, int loadedCount) {
        if (loadedCount <= 0) {
            return false;
        }
        if (data != null && data.total > 0) {
            return orders.size() < data.total;
        }
        int pageSize = data != null && data.size > 0 ? data.size : ORDER_LIST_PAGE_SIZE;
        return loadedCount >= pageSize;
    }

    /**
     * Clears the previous detail and shows the spinner at once. On success, the order is marked as
     * viewed and copied into the list, and unread is recomputed. Callers set currentPage before
     * calling, so the loading render already lands on the detail page.
     */
    private void requestOrderDetail(int id) {
        detailLoading = true;
        detailError = "";
        currentDetail = null;
        render();
        provider.requestOrderDetail(id, new ServiceOrderDataProvider.Callback<ServiceOrderDataProvider.OrderDetail>() {
            @Override
            public void onSuccess(ServiceOrderDataProvider.OrderDetail data) {
                detailLoading = false;
                detailError = "";
                currentDetail = data;
                // A response without an order still marks the tapped order as viewed, so its dot
                // goes away.
                if (data != null && data.order != null) {
                    currentOrder = data.order;
                    currentOrder.view = true;
                    syncOrder(currentOrder);
                } else if (currentOrder != null) {
                    currentOrder.view = true;
                    syncOrder(currentOrder);
                }
                hasNewOrder = hasUnreadInOrders();
                if (currentPage == PAGE_ORDER_DETAIL) {
                    render();
                }
            }

            @Override
            public void onFailed(String message) {
                detailLoading = false;
                detailError = message;
                if (currentPage == PAGE_ORDER_DETAIL) {
                    render();
                }
            }
        });
    }

    /**
     * Shows a blocking overlay, refuses while uploads are pending, then sends the type code, the
     * text and the picture and video URLs separately. On success, the type, draft and files are
     * cleared, a tip is shown, and a fresh list opens. On failure the form stays as it was.
     */
    private void submitCreateOrder(final String description) {
        if (submitting) {
            return;
        }
        submitting = true;
        showActionLoading("提交中...");
        // A pending upload stops the submit before any request is sent; the overlay just shown is
        // removed again.
        if (hasUploadingAttachment(newOrderAttachments)) {
            submitting = false;
            hideActionLoading();
            Toast.makeText(ui.activity(), "附件上传中，请稍后提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // collectAttachmentUrls splits the files by their video flag into the picture list and the
        // video list.
        provider.createOrder(selectedQuestionTypeCode(), description, collectAttachmentUrls(newOrderAttachments, false), collectAttachmentUrls(newOrderAttachments, true), new ServiceOrderDataProvider.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                submitting = false;
                hideActionLoading();
                newOrderDraft = "";
                selectedQuestionType = "";
                newOrderAttachments.clear();
                showSubmitTips(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = PAGE_ORDER_LIST;
                        requestOrderList(true);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                submitting = false;
                hideActionLoading();
                Toast.makeText(ui.activity(), safeError(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same sequence as creating an order, for the selected order's id. On success the draft and
     * files are cleared, and after the tip the detail page reloads with the new message.
     */
    private void submitAppendMessage(final String description) {
        if (submitting || currentOrder == null) {
            return;
        }
        submitting = true;
        showActionLoading("提交中...");
        if (hasUploadingAttachment(appendMessageAttachments)) {
            submitting = false;
            hideActionLoading();
            Toast.makeText(ui.activity(), "附件上传中，请稍后提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any answers returned are not used; the later detail reload shows the new message.
        provider.appendOrder(currentOrder.id, description, collectAttachmentUrls(appendMessageAttachments, false), collectAttachmentUrls(appendMessageAttachments, true), new ServiceOrderDataProvider.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                submitting = false;
                hideActionLoading();
                appendMessageDraft = "";
                appendMessageAttachments.clear();
                showSubmitTips(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = PAGE_ORDER_DETAIL;
                        if (currentOrder != null) {
                            requestOrderDetail(currentOrder.id);
                        } else {
                            render();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                submitting = false;
                hideActionLoading();
                Toast.makeText(ui.activity(), safeError(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the selected order. On success, the local copy is marked closed and viewed and synced
     * into the list, the selection is cleared, and the list reloads from page one, which replaces
     * those local edits with server data.
     */
    private void submitEndOrder() {
        if (submitting || currentOrder == null) {
            return;
        }
        submitting = true;
        showActionLoading("处理中...");
        provider.endOrder(currentOrder.id, new ServiceOrderDataProvider.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                submitting = false;
                hideActionLoading();
                // currentOrder is checked again because the request may finish after the selection
                // changed.
                if (currentOrder != null) {
                    currentOrder.status = STATUS_CLOSED;
                    currentOrder.view = true;
                    syncOrder(currentOrder);
                }
                Toast.makeText(ui.activity(), "工单已关闭", Toast.LENGTH_SHORT).show();
                currentOrder = null;
                currentDetail = null;
                currentPage = PAGE_ORDER_LIST;
                // Reloading with the loading state also redraws, which removes the blocking
                // overlay.
                requestOrderList(true);
            }

            @Override
            public void onFailed(String message) {
                submitting = false;
                hideActionLoading();
                Toast.makeText(ui.activity(), safeError(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the first loaded order with the same id. It does nothing when that order is not on
     * a loaded page.
     */
    private void syncOrder(ServiceOrderDataProvider.OrderItem order) {
        if (order == null) {
            return;
        }
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).id == order.id) {
                orders.set(i, order);
                return;
            }
        }
    }

    /**
     * Only the two form pages have an attachment list; any other page returns null, which stops
     * the picker.
     */
    private ArrayList<AttachmentItem> currentInputAttachments() {
        if (currentPage == PAGE_NEW_ORDER) {
            return newOrderAttachments;
        }
        if (currentPage == PAGE_APPEND_MESSAGE) {
            return appendMessageAttachments;
        }
        return null;
    }

    private boolean hasUploadingAttachment(List<AttachmentItem> attachments) {
        if (attachments == null) {
            return false;
        }
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).uploading) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the URLs of items whose video flag matches and skips items without a URL. For example,
     * an image with URL a and a video with URL b give [a] for pictures and [b] for videos.
     */
    private ArrayList<String> collectAttachmentUrls(List<AttachmentItem> attachments, boolean video) {
        ArrayList<String> urls = new ArrayList<String>();
        if (attachments == null) {
            return urls;
        }
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentItem item = attachments.get(i);
            if (item.video == video && !TextUtils.isEmpty(item.url)) {
                urls.add(item.url);
            }
        }
        return urls;
    }

    /**
     * The dot shows if either the service flag or any loaded order is unread.
     */
    private boolean hasUnreadOrder() {
        return hasNewOrder || hasUnreadInOrders();
    }

    private boolean hasUnreadInOrders() {
        for (int i = 0; i < orders.size(); i++) {
            if (!orders.get(i).view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the code at the same index as the chosen label. An unknown or empty label gives the
     * first code.
     */
    private int selectedQuestionTypeCode() {
        for (int i = 0; i < QUESTION_TYPES.length; i++) {
            if (QUESTION_TYPES[i].equals(selectedQuestionType)) {
                return QUESTION_TYPE_CODES[i];
            }
        }
        return QUESTION_TYPE_CODES[0];
    }

    /**
     * Reverse lookup of the label; an unmatched code gives a generic unknown label.
     */
    private String questionTypeName(int code) {
        for (int i = 0; i < QUESTION_TYPE_CODES.length; i++) {
            if (QUESTION_TYPE_CODES[i] == code) {
                return QUESTION_TYPES[i];
            }
        }
        return "未知问题";
    }

    /**
     * Answer type 1 gets the appended-message header; every other type, and a null answer, gets
     * the service-reply header.
     */
    private String answerTitle(ServiceOrderDataProvider.OrderAnswer answer) {
        if (answer == null) {
            return "客服回复：";
        }
        if (answer.type == 1) {
            return "追加留言：";
        }
        return "客服回复：";
    }

    /**
     * Uses a generic retry message when the server gives no text.
     */
    private String safeError(String message) {
        return TextUtils.isEmpty(message) ? "操作失败，请稍后重试" : message;
    }

    /**
     * Centred status text. It is clickable only when a handler is passed, which is how the error
     * state retries.
     */
    private View stateView(String text, View.OnClickListener click) {
        TextView view = ui.text(text, 15, ui.textSub2, false);
        view.setGravity(Gravity.CENTER);
        view.setLineSpacing(ui.dp(3f), 1f);
        if (click != null) {
            view.setOnClickListener(click);
            view.setClickable(true);
        }
        return view;
    }

    /**
     * Replaces any existing loading layer. It is clickable so touches do not reach the page below.
     * It is removed by hideActionLoading, or lost when render() clears the root.
     */
    private void showActionLoading(String text) {
        if (rootContainer == null) {
            return;
        }
        hideActionLoading();
        actionOverlay = new FrameLayout(ui.activity());
        actionOverlay.setClickable(true);
        TextView loading = ui.text(text, 15, Color.WHITE, true);
        loading.setGravity(Gravity.CENTER);
        loading.setPadding(ui.dp(20f), 0, ui.dp(20f), 0);
        loading.setBackground(roundDrawable(Color.parseColor("#bf000000"), ui.dp(10f)));
        actionOverlay.addView(loading, new FrameLayout.LayoutParams(ui.dp(150f), ui.dp(55f), Gravity.CENTER));
        rootContainer.addView(actionOverlay, matchFrame());
    }

    private void hideActionLoading() {
        if (rootContainer != null && actionOverlay != null) {
            rootContainer.removeView(actionOverlay);
        }
        actionOverlay = null;
    }

    /**
     * The raw text wins: "5" or "5.0" means closed, "4" or "4.0" resolved, and "3" or "3.0"
     * replied. Otherwise the numeric status is used, with follow-replied folded into replied. For
     * example, a raw " 4.0 " trims to resolved whatever the number says, and a null raw with
     * status 3 gives replied. A null order counts as pending.
     */
    private int displayStatus(ServiceOrderDataProvider.OrderItem order) {
        if (order == null) {
            return STATUS_PENDING;
        }
        String raw = order.rawStatus == null ? "" : order.rawStatus.trim();
        if ("5".equals(raw) || "5.0".equals(raw)) {
            return STATUS_CLOSED;
        }
        if ("4".equals(raw) || "4.0".equals(raw)) {
            return STATUS_RESOLVED;
        }
        if ("3".equals(raw) || "3.0".equals(raw)) {
            return STATUS_REPLIED;
        }
        if (order.status == STATUS_FOLLOW_REPLIED) {
            return STATUS_REPLIED;
        }
        return order.status;
    }

    /**
     * Both replied codes share one label. Following and any unknown code fall through to the
     * pending label.
     */
    private String statusText(int status) {
        switch (status) {
            case STATUS_REPLIED:
            case STATUS_FOLLOW_REPLIED:
                return "已回复";
            case STATUS_RESOLVED:
                return "已解决";
            case STATUS_CLOSED:
                return "已关闭";
            case STATUS_MARKED:
                return "已标记";
            default:
                return "待处理";
        }
    }

    /**
     * Following and the default share the same orange; each of the other statuses has its own
     * colour.
     */
    private int statusColor(int status) {
        switch (status) {
            case STATUS_REPLIED:
            case STATUS_FOLLOW_REPLIED:
                return Color.parseColor("#7bc366");
            case STATUS_FOLLOWING:
                return Color.parseColor("#fb872d");
            case STATUS_RESOLVED:
                return Color.parseColor("#5da8ff");
            case STATUS_CLOSED:
                return Color.parseColor("#cccccc");
            case STATUS_MARKED:
                return Color.parseColor("#9b8ade");
            default:
                return Color.parseColor("#fb872d");
        }
    }

    /**
     * Returns one colour for 1, another for 2, and a third for any other value.
     */
    private int attachmentColor(int order) {
        if (order == 1) {
            return Color.parseColor("#6d9ce8");
        }
        if (order == 2) {
            return Color.parseColor("#d9b15c");
        }
        return Color.parseColor("#5bb879");
    }

    /**
     * Cuts to max characters with no ellipsis. Null or empty input is returned as it is.
     */
    private String shortText(String text, int max) {
        if (TextUtils.isEmpty(text) || text.length() <= max) {
            return text;
        }
        return text.substring(0, max);
    }

    /**
     * The time is milliseconds since the epoch, shown as year-month-day in the device's default
     * time zone.
     */
    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private LinearLayout.LayoutParams weightContentParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
    }

    private FrameLayout.LayoutParams matchFrame() {
        return new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private LinearLayout.LayoutParams labelParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(35f));
        params.setMargins(0, topMargin, 0, 0);
        return params;
    }

    private LinearLayout.LayoutParams titleParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, topMargin, 0, 0);
        return params;
    }

    /**
     * A filled rounded rectangle with one corner radius in pixels.
     */
    private GradientDrawable roundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * True when any frame of the exception's stack is a method named onDrawScrollBars, meaning the
     * error came from scroll-bar drawing.
     */
    private static boolean isScrollBarCrash(NullPointerException e) {
        StackTraceElement[] stack = e == null ? null : e.getStackTrace();
        if (stack == null) {
            return false;
        }
        for (int i = 0; i < stack.length; i++) {
            if ("onDrawScrollBars".equals(stack[i].getMethodName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ScrollView whose draw swallows a NullPointerException only when it comes from scroll-bar
     * drawing, and rethrows every other one. When an error is swallowed, the rest of that draw
     * pass is skipped.
     */
    private static class NoScrollBarScrollView extends ScrollView {
        NoScrollBarScrollView(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            try {
                super.draw(canvas);
            } catch (NullPointerException e) {
                if (!isScrollBarCrash(e)) {
                    throw e;
                }
            }
        }
    }

    /**
     * The same guard as the scroll view above, used for the description inputs.
     */
    private static class NoScrollBarEditText extends EditText {
        NoScrollBarEditText(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            try {
                super.draw(canvas);
            } catch (NullPointerException e) {
                if (!isScrollBarCrash(e)) {
                    throw e;
                }
            }
        }
    }
}
