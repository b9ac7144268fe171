/*
 * Builds and submits a pet-service appointment for the service type passed in the "seeverType"
 * extra, collecting a shop, pet, servant (all types except "bath"), SPA package ("spa" only) and
 * time slot. Every selection change funnels into getOrderTrail, which sends the booking draft for
 * a price preview; fillDiscout then shows the subtotal, discounts and total and is the only place
 * that enables the submit button. createOrder re-checks the same fields and posts the booking with
 * the chosen discount. The selection fields (shop, product, servant, petInfoModel, reultTime,
 * currentDiscount) are shared by all these paths. onCreate must build the views before loading the
 * default shop, and the time grid can only be built once its prerequisites are set.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Discount;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Product;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.RatingSummary;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.model.Shop;
import com.selvomex.bbcommunity.model.Time;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.DisCountAdapter;
import com.selvomex.bbcommunity.ui.listener.OnExtendLayoutOnclikListener;
import com.selvomex.bbcommunity.ui.listener.OnSelectPetListener;
import com.selvomex.bbcommunity.ui.listener.OnSelectServantListener;
import com.selvomex.bbcommunity.ui.listener.OnSelectTimeListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseErrorListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.AppointNoteView;
import com.selvomex.bbcommunity.ui.views.ExtendLinearLayout;
import com.selvomex.bbcommunity.ui.views.PetInfoView;
import com.selvomex.bbcommunity.ui.views.SelectServantView;
import com.selvomex.bbcommunity.ui.views.SelectTimeView;
import com.selvomex.bbcommunity.ui.views.ServerContentView;
import com.selvomex.bbcommunity.ui.views.WordWrapView;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约信息
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener, OnSelectPetListener, OnSelectServantListener,
        OnSelectTimeListener, DisCountAdapter.OnSelectDiscount, OnExtendLayoutOnclikListener {
    /**
     * Tags handed to each ExtendLinearLayout through setServerType; onClick(String) compares the
     * tag it receives against these to tell which section was tapped.
     */
    private static final String TGA_PETINFO = "petinfo";
    private static final String TGA_SERVANT = "setvant";
    private static final String TGA_TIME = "time";

    /**
     * Each code is used both as the request code and as the expected result code in
     * onActivityResult, so a result is only handled when the child activity returns the same
     * value.
     */
    public static final int SELECT_TAG_SHOP = 4660;
    /**
     * Despite its name, this code launches SpaListActivity, and its result carries the chosen SPA
     * Product under "product".
     */
    public static final int SELECT_TAG_SERVANT = 4661;
    public static final int SELECT_TAG_SPA = 4662;

    /**
     * A result with this code carries a PetInfoModel under "petinfo", which is pushed into the pet
     * picker.
     */
    public static final int INTENT_ADD_PET = 4663;

    private static final String TGA_SPA = "spa";
    /**
     * Compared against "bath", "style", "spa" and "scaling" to decide which sections exist, the
     * page title, the booking resource type and which shops qualify as a default.
     */
    private String serverType;

    private PetInfoView petView;
    private SelectServantView servantView;
    private SelectTimeView timeView;

    private TextView tvShopName;
    private TextView tvProduct;
    private TextView tvReputation;

    private WordWrapView wrapView;
    private RelativeLayout rlSelectShop;
    private RelativeLayout rlSelectSPA, rlCheckServerPrice;
    private LinearLayout rlShopDetails;

    private ExtendLinearLayout viewAppointNote;
    private ExtendLinearLayout viewServerContent;
    private ExtendLinearLayout viewSelectTime;
    private ExtendLinearLayout viewSelectServant;
    private ExtendLinearLayout viewPetInfo;
    private TextView tvServicePrice;
    /**
     * Subtotal from the last preview, in the unit SelvomexHelper.feeToYuan converts for display;
     * the discount adapter also receives it as its base.
     */
    private long price = 0;
    private ListView lvDiscount;
    private DisCountAdapter disCountAdapter;
    private Button btnSumbit;
    private TextView tvTotal;
    /**
     * Either the server total, the subtotal minus the first discount, or the value the discount
     * adapter returns after the user picks another discount.
     */
    private long total;

    /**
     * For "spa" this comes from the SpaListActivity result; for other types it is the first
     * product returned by findByKind, which arrives asynchronously.
     */
    private Product product;
    private Shop shop;
    private Servant servant;
    private PetInfoModel petInfoModel;
    private Time time;
    /**
     * Slot start as "date start" text, parsed by getCurrentTime with the pattern yyyy-MM-dd HH:mm;
     * it is cleared whenever shop or servant changes, and both preview and submit stop while it is
     * empty.
     */
    private String reultTime;
    /**
     * Reset by every fillDiscout call, preselected to the first discount of a preview, replaced
     * when the user picks another discount, and sent as the single entry of "discounts".
     */
    private Discount currentDiscount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButton();
        // The layout must be set before initView runs, because initView looks up every widget by
        // id.
        setBaseContentView(R.layout.act_subscribe);
        serverType = (String) getValue4Intent("seeverType");
        // initView has to come before getDefaultShop, because initShopData writes into the text
        // views and reloads servants through servantView.
        initView();
        getDefaultShop();
        // Runs last because it needs the shop set by getDefaultShop; for non-bath types it also
        // needs a servant and product, so on first start it usually returns without building
        // anything.
        addTimeLayout();
    }

    /**
     * Refreshes the shop header (name, reputation, service tags) and enables the time and servant
     * sections; with no shop both sections are disabled and their content removed.
     */
    private void initShopData() {
        if (null != shop) {
            // For SPA the product comes later from the SPA list, so only the servant list is
            // loaded now; other types fetch their product, which also reloads servants.
            if (serverType.equalsIgnoreCase(TGA_SPA)) {
                if (null != servantView) {
                    servantView.getServantData(shop.getId());
                    setServantLayot(true, "");
                }
            } else {
                getShavingServiceid(serverType, shop.getId());
            }
            // Only makes the section clickable; the slot grid itself is created by addTimeLayout.
            setTimeLayot(true, "");
            setServantLayot(true, "");
            String name = shop.getName();
            if (ValidateHelper.isNotEmptyString(name)) {
                tvShopName.setText(name);
            } else {
                tvShopName.setText("");
            }
            // Reputation is the share of ratings counted in rating3 and rating2 out of
            // ratingCount, e.g. rating3 = 30, rating2 = 10, ratingCount = 50 gives 40 / 50 * 100 =
            // 80, shown as "80%" after rounding to zero decimals.
            Rating rating = shop.getRating();
            if (null != rating) {
                double ratingCount = rating.getRatingCount();
                double rating3 = 0;
                double rating2 = 0;
                RatingSummary ratingSummary = rating.getRatingSummary();
                if (null != ratingSummary) {
                    rating3 = ratingSummary.getRating3();
                    rating2 = ratingSummary.getRating2();
                }
                double ratio = 0;
                // When both summary counts are zero the ratio stays 0 instead of being divided
                // out.
                if (rating3 + rating2 > 0) {
                    ratio = (rating3 + rating2) / ratingCount * 100;
                }
                tvReputation.setText(reserveTiDecimals(ratio, 0) + "%");
            } else {
                tvReputation.setText("0%");
            }

            List<String> serviceKinds = shop.getServiceKinds();
            // 删除所有数据
            wrapView.removeAllViews();
            if (ValidateHelper.isNotEmptyCollection(serviceKinds)) {
                for (String tag : serviceKinds) {
                    TextView textView = new TextView(this);
                    String name1 = "";
                    // Known service kind codes are mapped to display labels; any other code still
                    // gets a tag view, with empty text.
                    if (tag.equals("bath")) {
                        name1 = "洗澡";
                    } else if (tag.equals("style")) {
                        name1 = "造型";
                    } else if (tag.equals("spa")) {
                        name1 = "SPA";
                    } else if (tag.equals("scaling")) {
                        name1 = "洁牙";
                    }
                    textView.setText(name1);
                    textView.setTextColor(getResources().getColor(R.color.font_white));
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_shop_tag_server));
                    wrapView.addView(textView);
                }
            }

            // Free-text service tags are added as-is after the kind tags, with the same colour and
            // background.
            List<String> serviceTags = shop.getServiceTags();
            if (ValidateHelper.isNotEmptyCollection(serviceTags)) {
                for (int i = 0; i < serviceTags.size(); i++) {
                    String tags = serviceTags.get(i);
                    TextView textView = new TextView(this);
                    textView.setText(tags);
                    textView.setTextColor(getResources().getColor(R.color.font_white));
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_shop_tag_server));
                    wrapView.addView(textView);
                }
            }
        } else {
            setTimeLayot(false, "");
            setServantLayot(false, "");
        }
    }

    /**
     * Passing false also removes the section's built content, so a disabled section shows no stale
     * slots; rightName is the summary text on the header, and "" clears it.
     */
    private void setTimeLayot(boolean isClick, String rightName) {
        if (null != viewSelectTime) {
            if (!isClick) {
                viewSelectTime.removeContent();
            }
            viewSelectTime.setOnclick(isClick);
            viewSelectTime.setRightPetName(rightName);
        }
    }

    /**
     * Same contract as setTimeLayot; for "bath" viewSelectServant is never assigned, so this does
     * nothing.
     */
    private void setServantLayot(boolean isClick, String rightName) {
        if (null != viewSelectServant) {
            if (!isClick) {
                viewSelectServant.removeContent();
            }
            viewSelectServant.setOnclick(isClick);
            viewSelectServant.setRightPetName(rightName);
        }
    }

    /**
     * 初始化所有控件和数据
     */
    private void initView() {
        // Binds every widget and wires the click targets; the activity itself is the listener for
        // row clicks, section-header clicks and every picker callback.
        rlSelectShop = (RelativeLayout) findViewById(R.id.rl_subscribe_selectShop);
        rlShopDetails = (LinearLayout) findViewById(R.id.ll_subscribe_shopDetails);
        rlSelectSPA = (RelativeLayout) findViewById(R.id.rl_subscribe_selectSPA);
        rlSelectSPA.setOnClickListener(this);
        rlShopDetails.setOnClickListener(this);
        rlCheckServerPrice = (RelativeLayout) findViewById(R.id.rl_new_serverPrice_layout);
        rlCheckServerPrice.setOnClickListener(this);
        tvShopName = (TextView) findViewById(R.id.tv_subscribe_shopName);
        tvProduct = (TextView) findViewById(R.id.tv_subscribe_productName);
        tvReputation = (TextView) findViewById(R.id.tv_subscribe_goodReputation);
        wrapView = (WordWrapView) findViewById(R.id.wwv_shop_details_featureServer);

        rlSelectShop.setOnClickListener(this);
        viewPetInfo = (ExtendLinearLayout) findViewById(R.id.wwv_shop_details_PetInfo);
        viewPetInfo.setLeftTitle("选择宠物");
        // The pet section is always clickable, unlike time and servant, which depend on a shop
        // being chosen.
        viewPetInfo.setOnclick(true);
        viewPetInfo.setLinener(this);
        viewPetInfo.setServerType(TGA_PETINFO);
        petView = new PetInfoView(this, this, viewPetInfo);
        petView.setGravity(Gravity.CENTER);
        viewPetInfo.addContenLayout(petView);

        viewSelectTime = (ExtendLinearLayout) findViewById(R.id.wwv_shop_details_selectTime);
        viewSelectTime.setLeftTitle("选择时间");
        // Not made clickable here; setTimeLayot enables it once a shop or time grid exists.
        viewSelectTime.setLinener(this);
        viewSelectTime.setServerType(TGA_TIME);

        // 非洗澡服务需要选择美容师
        if (!serverType.equals("bath")) {
            viewSelectServant = (ExtendLinearLayout) findViewById(R.id.wwv_shop_details_selectServant);
            viewSelectServant.setVisibility(View.VISIBLE);
            viewSelectServant.setLeftTitle("选择美容师");
            viewSelectServant.setLinener(this);
            viewSelectServant.setOnclick(true);
            viewSelectServant.setServerType(TGA_SERVANT);
            // The servant picker gets the activity as listener, so a choice comes back through
            // onSelectServant.
            this.servantView = new SelectServantView(this, serverType, this, viewSelectServant);
            viewSelectServant.addContenLayout(servantView);
            if (null != shop) {
                if (!serverType.equals("spa")) {
                    getShavingServiceid(serverType, shop.getId());
                }
            }
        }

        // Only SPA shows the package row, because only SPA takes its product from SpaListActivity
        // instead of findByKind.
        if (serverType.equals("spa")) {
            setTopicName("预约SPA");
            rlSelectSPA.setVisibility(View.VISIBLE);
        } else if (serverType.equals("bath")) {
            setTopicName("预约洗澡");
        } else if (serverType.equals("style")) {
            setTopicName("预约造型");
        } else if (serverType.equals("scaling")) {
            setTopicName("预约洁牙");
        }

        viewAppointNote = (ExtendLinearLayout) findViewById(R.id.wwv_shop_details_appointNote);
        viewAppointNote.setLeftTitle("我已悉知预约须知");
        AppointNoteView appointNoteView = new AppointNoteView(this);
        viewAppointNote.addContenLayout(appointNoteView);
        viewAppointNote.setOnclick(true);

        viewServerContent = (ExtendLinearLayout) findViewById(R.id.wwv_shop_details_serverContent);
        ServerContentView serverContentView = new ServerContentView(this, serverType);
        viewServerContent.setLeftTitle("我已悉知本次服务内容");
        viewServerContent.setOnclick(true);
        viewServerContent.addContenLayout(serverContentView);
        viewServerContent.setContentLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvServicePrice = (TextView) findViewById(R.id.tv_new_serverPrice);

        lvDiscount = (ListView) findViewById(R.id.tv_new_ListDisCount);
        tvTotal = (TextView) findViewById(R.id.tv_new_total);
        // The adapter starts with no data and is filled by fillDiscout; discount choices arrive
        // both through its OnSelectDiscount callback (onChecked) and through row clicks on the
        // list, and both apply the same update.
        disCountAdapter = new DisCountAdapter(this, null, true);
        // 注册优惠点击事件
        disCountAdapter.setListener(this);
        lvDiscount.setAdapter(disCountAdapter);
        lvDiscount.setOnItemClickListener(itemClickListener);
        btnSumbit = (Button) findViewById(R.id.btn_new_sumbit);
        // Submit stays disabled until a preview succeeds in fillDiscout.
        btnSumbit.setEnabled(false);
        btnSumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the row and button clicks registered in initView by view id.
        switch (v.getId()) {
            case R.id.btn_new_sumbit:
                createOrder();
                break;

            case R.id.rl_subscribe_selectShop:
                // 去选择店铺
                Intent intent = new Intent();
                intent.setClass(this, ShopsActivity.class);
                intent.putExtra("seeverType", serverType);
                startActivityForResult(intent, SELECT_TAG_SHOP);
                break;

            case R.id.ll_subscribe_shopDetails:
                if (null != shop) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", shop);
                    startActivityByClass(ShopDetailsActivity.class, bundle);
                } else {
                    showToast("请选择一个店铺");
                }
                break;
            case R.id.rl_subscribe_selectSPA:
                if (null != shop) {
                    Intent spaIntent = new Intent();
                    spaIntent.setClass(this, SpaListActivity.class);
                    spaIntent.putExtra("seeverType", serverType);
                    spaIntent.putExtra("shopid", shop.getId());
                    // The chosen package comes back through onActivityResult under
                    // SELECT_TAG_SERVANT, keyed "product".
                    startActivityForResult(spaIntent, SELECT_TAG_SERVANT);
                } else {
                    showToast("请选择一个店铺");
                }
                break;

            case R.id.rl_new_serverPrice_layout:
                // The price page needs a shop and a product; for non-SPA types the product may
                // still be null just after a shop change, while findByKind has not answered, so
                // that case reports a service lookup failure instead.
                if (shop == null) {
                    showToast("请选择一个店铺");
                    break;
                }
                if (serverType.equals("spa") && product == null) {
                    showToast("请选择一个SPA套餐");
                    break;
                }
                if (product == null) {
                    showToast("获取服务失败");
                    break;
                }
                Bundle bundle = new Bundle();
                // The servant id is optional and is added only once a servant has been chosen.
                if (null != servant) {
                    bundle.putString("servantid", servant.getId());
                }
                bundle.putString("shopid", shop.getId());
                // product is checked above, since for non-spa types it is loaded
                // asynchronously.
                bundle.putString("serviceid", product.getId());
                startActivityByClass(ServePriceActivity.class, bundle);

                break;
            default:
                break;
        }

    }

    /**
     * Re-checks every selection before posting; the loading dialog is shown first, so each early
     * return must dismiss it.
     */
    private void createOrder() {
        showLoading("正在提交数据...");
        RequestParams params = new RequestParams();
        Map<String, String> booking = new HashMap<String, String>();
        if (ValidateHelper.isEmptyString(reultTime)) {
            showToast("请选择预约时间");
            dismissLoading();
            return;
        }
        if (null == petInfoModel) {
            showToast("请选一个需要预约的宠物");
            dismissLoading();
            return;
        }

        if (null == shop) {
            showToast("请选一个服务店铺");
            dismissLoading();
            return;
        }

        if (null == product) {
            showToast("获取服务失败");
            dismissLoading();
            return;
        }

        // Bath bookings reserve the shop itself as resource ("Shop"); other types reserve the
        // servant ("Expert"), sending the servant id as both resourceId and expertId.
        String resourceType = "";
        if (serverType.equals("bath")) {
            resourceType = "Shop";
            booking.put("resourceId", shop.getId());
        } else {
            if (null == servant) {
                showToast("请先选择一个萌哒哒的美容师吧~~！");
                dismissLoading();
                return;
            }
            booking.put("resourceId", servant.getId());
            booking.put("expertId", servant.getId());
            resourceType = "Expert";
        }
        YLog.E(" product.getDuration()=" + product.getDuration());
        booking.put("duration", product.getDuration());
        booking.put("time", reultTime);
        // Apart from "via", the booking carries the same keys as the preview request in
        // getOrderTrail.
        booking.put("via", "staff");
        booking.put("petId", petInfoModel.getId());
        booking.put("customerId", UserCtl.getInstance().getUserId());
        booking.put("serviceId", product.getId());
        booking.put("placeId", shop.getId());
        booking.put("resourceType", resourceType);
        params.put("booking", booking);
        // Discounts are only sent when one is selected, and then as a one-element list holding
        // title, amount and voucherId.
        if (currentDiscount != null) {
            List<Map<String, Object>> discounts = new ArrayList<Map<String, Object>>();
            Map<String, Object> dct = new HashMap<String, Object>();
            dct.put("title", currentDiscount.getTitle());
            dct.put("amount", currentDiscount.getAmount());
            dct.put("voucherId", currentDiscount.getVoucherId());
            discounts.add(dct);
            params.put("discounts", discounts);
        }
        UserCtl.getInstance().creadOrder(UserCtl.getInstance().getUserId(), params, new ResponseErrorListener() {

            @Override
            public void onSuccess() {
                showToast("预约成功！");
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                dismissLoading();
                ShowErrorToast(error);
            }
        });
    }

    /**
     * Only two error codes produce a toast; a null error, an empty code or any other code shows
     * nothing here.
     */
    public void ShowErrorToast(com.selvomex.bbcommunity.model.Error error) {
        if (null != error) {
            String code = error.getCode();
            if (ValidateHelper.isNotEmptyString(code)) {
                if (code.equals("ORDER_BOOKING_LIMIT")) {
                    showToast("该宠物在当天已有预约，无法下单");
                } else if (code.equals("Span.occupy.fail")) {
                    showToast("该时间已无法预约");
                }
            }
        }
    }

    /**
     * Builds a new time grid for the current selection: bath needs only the shop, passing an empty
     * duration and servant id, while other types need the servant and the product duration, so the
     * grid matches the chosen package length.
     */
    private void addTimeLayout() {
        if (null == shop) {
            return;
        }
        if (serverType.equals("bath")) {
            YLog.E("YConstants.TAG_BATH");
            this.timeView = new SelectTimeView(this, "", serverType, shop.getId(), "", this, viewSelectTime);
            viewSelectTime.addContenLayout(timeView);
        } else {
            // Without a servant or product nothing is built and the time section keeps its
            // previous state.
            if (null == servant) {
                return;
            }

            if (null == product) {
                return;
            }

            String duration = product.getDuration();
            this.timeView = new SelectTimeView(this, duration, serverType, shop.getId(), servant.getId(), this, viewSelectTime);
            viewSelectTime.addContenLayout(timeView);
        }
        // Enables the time section and clears its header summary after a grid is built.
        setTimeLayot(true, "");
    }

    @Override
    protected void onActivityResult(int requestCodes, int resultCodes, Intent data) {
        super.onActivityResult(requestCodes, resultCodes, data);
        // Shop chosen: load the header, clear selections that belonged to the old shop, then ask
        // for a new preview.
        if (requestCodes == SELECT_TAG_SHOP && resultCodes == SELECT_TAG_SHOP) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    shop = (Shop) bundle.getSerializable("shop");
                    // 刷新UI初始化店铺数据
                    initShopData();
                    setClearTimePetServer(SELECT_TAG_SHOP);
                    getOrderTrail();
                }
            }
        } else if (requestCodes == SELECT_TAG_SERVANT && resultCodes == SELECT_TAG_SERVANT) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    // A new SPA package changes the duration, so the time grid is rebuilt;
                    // addTimeLayout still returns early if no servant is chosen yet.
                    product = (Product) bundle.getSerializable("product");
                    if (null != product) {
                        tvProduct.setText(product.getName());
                        addTimeLayout();
                    }
                    getOrderTrail();
                }
            }
        } else if (requestCodes == INTENT_ADD_PET && resultCodes == INTENT_ADD_PET) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    PetInfoModel petInfo = (PetInfoModel) bundle.getSerializable("petinfo");
                    if (null != petInfo) {
                        // Only the pet picker is updated; petInfoModel changes only when
                        // onSelectPet fires.
                        petView.updatePetInfo(petInfo);
                    }

                    getOrderTrail();
                }
            }
        }
    }

    @Override
    public void onSelectServant(Servant servant) {
        if (null != servant) {
            this.servant = servant;
            viewSelectServant.hideCotentLayout();

            viewSelectServant.setRightPetName(servant.getName());
            setClearTimePetServer(SELECT_TAG_SERVANT);

            getOrderTrail();
        }
    }

    /**
     * A shop change clears the servant (non-bath) and the SPA product, because both belong to the
     * old shop. Any selection then rebuilds the time grid and drops the chosen Time object.
     * reultTime is cleared first, before any preview request.
     */
    private void setClearTimePetServer(int selectTag) {
        reultTime = null;
        switch (selectTag) {
            case SELECT_TAG_SHOP:
                if (!serverType.equalsIgnoreCase("bath")) {
                    servant = null;
                }
                if (serverType.equalsIgnoreCase("spa")) {
                    product = null;
                    tvProduct.setText("");
                }
                // reultTime was cleared at the start of this method, so this call only resets the
                // displayed prices and disables submit.
                getOrderTrail();
                break;
            default:
                break;
        }
        // Runs for every tag, so a servant change also gets a fresh grid built with the new
        // servant id.
        addTimeLayout();
        time = null;
        if (null != viewSelectTime) {
            setTimeLayot(true, "");
        }
    }

    @Override
    public void onSelectPet(PetInfoModel petInfoModel) {
        if (null != petInfoModel) {
            this.petInfoModel = petInfoModel;
            viewPetInfo.hideCotentLayout();

            viewPetInfo.setRightPetName(petInfoModel.getName());

            getOrderTrail();
        }
    }

    @Override
    public void onSelected(Time time) {
        if (null != time) {
            this.time = time;
            reultTime = time.getDate() + " " + time.getStart();

            // A slot more than 15 minutes past leaves the picker open and the header unchanged,
            // but reultTime keeps the value, so the preview below rejects it again with its own
            // toast.
            if (getCurrentTime(reultTime)) {
                viewSelectTime.hideCotentLayout();
                viewSelectTime.setRightPetName(time.getDate() + " " + time.getStart());
            }
            getOrderTrail();
        }
    }

    @Override
    public void onChecked(int i) {
        long num = disCountAdapter.onItemSelected(i);
        if (num != -99999) {
            total = num;
            tvTotal.setText("￥" + SelvomexHelper.feeToYuan(total));
            currentDiscount = (Discount) disCountAdapter.getItem(i);
        }

    }

    /**
     * Always clears the previous preview first, so each early return below leaves zero prices and
     * a disabled submit button; only a successful non-null Order re-enables it.
     */
    private void getOrderTrail() {
        fillDiscout(null);
        RequestParams params = new RequestParams();
        Map<String, String> booking = new HashMap<String, String>();
        if (ValidateHelper.isEmptyString(reultTime)) {
            YLog.E("time is null");
            return;
        } else {
            // Rejects a slot whose start is more than 15 minutes in the past.
            if (!getCurrentTime(reultTime)) {
                showToast("该时间已无法预约");
                return;
            }
        }
        if (null == petInfoModel) {
            showToast("请选择一个宠物");
            return;
        }

        if (null == shop) {
            showToast("请选择一个店铺");
            return;
        }

        if (null == product) {
            showToast("获取服务失败");
            return;
        }

        String shopsid = shop.getId();
        if (ValidateHelper.isEmptyString(shopsid)) {
            YLog.E("shopsid is null");
            return;
        }
        String resourceType = "";
        // Same resource rule as createOrder: the shop for bath, the servant as "Expert" otherwise.
        if (serverType.equals("bath")) {
            resourceType = "Shop";
            booking.put("resourceId", shopsid);
        } else {
            if (null == servant) {
                YLog.E("servant is null");
                return;
            }
            String servantid = servant.getId();
            booking.put("resourceId", servantid);
            booking.put("expertId", servantid);
            resourceType = "Expert";
        }

        booking.put("time", reultTime);
        booking.put("petId", petInfoModel.getId());
        booking.put("customerId", UserCtl.getInstance().getUserId());
        booking.put("duration", product.getDuration());
        booking.put("serviceId", product.getId());
        booking.put("placeId", shopsid);
        booking.put("resourceType", resourceType);
        params.put("booking", booking);
        UserCtl.getInstance().getOrderTrail(params, new ResponseObjectListener<Order>() {

            @Override
            public void onSuccess(Order order) {
                if (null != order) {
                    fillDiscout(order);
                }
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                // A generic failure toast is always shown; ShowErrorToast adds a specific one only
                // for its two known codes.
                showToast("预算失败！");
                if (null != error) {
                    YLog.E("error=" + error.toString());
                } else {
                    YLog.E("error is null");
                }
                ShowErrorToast(error);
            }
        });
    }

    /**
     * With an order, the subtotal and total are shown and the first discount is preselected; e.g.
     * subtotal 10000 with a first discount of 2000 gives a total of 8000 before feeToYuan formats
     * it; with no discounts the server total is used as is.
     */
    private void fillDiscout(Order order) {
        currentDiscount = null;
        if (order != null) {
            price = order.getSubtotal();
            tvServicePrice.setText("￥" + SelvomexHelper.feeToYuan(price));
            total = order.getTotal();
            List<Discount> discounts = order.getDiscounts();
            if (ValidateHelper.isNotEmptyCollection(discounts)) {
                // The adapter receives the subtotal before its list is replaced.
                disCountAdapter.setTotal(price);
                currentDiscount = discounts.get(0);
                total = price - currentDiscount.getAmount();

                disCountAdapter.update(discounts);
                SelvomexHelper.setListViewHeightBasedOnChildren(lvDiscount);
            }
            tvTotal.setText("￥" + SelvomexHelper.feeToYuan(total));
            btnSumbit.setEnabled(true);

        } else {
            // A null order empties the discount list, shows zero prices and disables submit.
            List<Discount> discounts = new ArrayList<Discount>();
            disCountAdapter.update(discounts);
            tvServicePrice.setText("￥0");
            tvTotal.setText("￥0");
            btnSumbit.setEnabled(false);
        }
    }

    /**
     * Returns true while now is earlier than the slot start plus 15 minutes, and shows a toast
     * when it returns false; e.g. a 14:00 slot passes at 14:10 and fails at 14:20. Parsing uses
     * the device's default time zone.
     */
    public boolean getCurrentTime(String placeTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date str = null;
        try {
            str = sdf.parse(placeTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 1000 * 60 * 15 = 900000 ms, the 15-minute grace period.
        long currentTimlL = 1000 * 60 * 15;
        long place = str.getTime() + currentTimlL;
        Date currentTime = new Date();
        boolean isPass = false;
        if (currentTime.getTime() < place) {
            isPass = true;
        } else {
            showToast("已超过服务时间！");
        }
        return isPass;
    }

    /**
     * Fetches the products of this service kind for the shop and keeps the first one, or sets
     * product to null on failure; the callback runs later, while the servant reload below starts
     * at once.
     */
    private void getShavingServiceid(String serverType, String shopid) {
        UserCtl.getInstance().findByKind(serverType, shopid, new ResponseArrayListener<Product>() {

            @Override
            public void onSuccess(List<Product> products) {
                if (ValidateHelper.isNotEmptyCollection(products)) {
                    product = products.get(0);
                }
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                product = null;
            }
        });
        if (null != servantView) {
            servantView.getServantData(shop.getId());
            setServantLayot(true, "");
        }
    }

    /**
     * Same update as onChecked, for taps on a discount row rather than on the adapter's own
     * control.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long num = disCountAdapter.onItemSelected(position);
            if (num != -99999) {
                total = num;
                tvTotal.setText("￥" + SelvomexHelper.feeToYuan(total));
                currentDiscount = (Discount) disCountAdapter.getItem(position);
            }
        }
    };

    /**
     * Uses the default shop saved for this service type if one exists; otherwise reuses the last
     * shop, but only if its service kinds include serverType (trimmed); if neither applies, the
     * shop picker is opened.
     */
    private void getDefaultShop() {
        boolean toShops = false;
        String shopStr = UserCtl.getInstance().getDefaultShop(serverType);
        if (ValidateHelper.isNotEmptyString(shopStr)) {
            shop = JSONHelper.jsonToObject(shopStr, Shop.class);
            toShops = true;
            initShopData();
        } else {
            String shopsStr = UserCtl.getInstance().getLastShop();
            if (ValidateHelper.isNotEmptyString(shopsStr)) {
                shop = JSONHelper.jsonToObject(shopsStr, Shop.class);
                if (null != shop) {

                    List<String> serviceKinds = shop.getServiceKinds();
                    if (ValidateHelper.isNotEmptyCollection(serviceKinds)) {
                        for (String status : serviceKinds) {

                            if (status.equals(serverType.trim())) {
                                initShopData();
                                toShops = true;
                            }
                        }
                    }
                }

            }

        }
        if (!toShops) {
            goToShopsActivity();
        }

    }

    /**
     * Opens the shop picker with the same extras and request code as the select-shop row.
     */
    private void goToShopsActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ShopsActivity.class);
        intent.putExtra("seeverType", serverType);
        startActivityForResult(intent, SELECT_TAG_SHOP);
    }

    @Override
    public void onClick(String currentServeType) {
        if (!currentServeType.equals(TGA_PETINFO)) {
            // The servant section hints when the shop or product is missing.
            if (currentServeType.equals(TGA_SERVANT)) {
                if (null == shop) {
                    showToast("请选择一个店铺！");
                }
                if (null == product) {
                    showToast("请选择一个服务套餐！");
                }
            } else if (currentServeType.equals(TGA_TIME)) {
                if (null == shop) {
                    showToast("请选择一个店铺！");
                }

                if (!serverType.equals("bath")) {
                    if (servant == null) {
                        showToast("请先选择一个萌哒哒的美容师吧~~！");
                    }
                }
            }
        }
    }
}
