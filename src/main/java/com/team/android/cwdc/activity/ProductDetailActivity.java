/*
 * Shows one product's details and lets the user confirm it back to the calling screen, with the
 * layout and data chosen by the orderType extra. onCreate sets up the action bar and title, then
 * calls initView. initView reads the matching model from the intent (an Inventory, RentOrderDetail
 * or SaleOrderDetail) and fills the common header fields. For some order types it also inflates
 * one ViewStub and fills it through an init helper. The model is kept in a field shared by
 * initView, the helpers and the submit listener, which posts a sticky confirm event carrying that
 * model and finishes. Cancel only finishes.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.event.ConfirmInventory;
import com.team.android.cwdc.event.ConfirmRentDetail;
import com.team.android.cwdc.event.ConfirmSaleDetail;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.DateTimePickerDialog;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivity {
    /**
     * Assigned only in initProductSaleView, after the sale stub is inflated.
     */
    TextView amountTaxed;

    @InjectView(R.id.product_barCode)
    TextView barCode;

    @InjectView(R.id.product_batchNo)
    TextView batchNo;

    @InjectView(R.id.manage_cancel)
    Button cancel;

    @InjectView(R.id.product_comName)
    TextView comName;

    @InjectView(R.id.product_comindex)
    TextView comindex;

    /**
     * Model read from the intent in the inventory-based branches. The submit listeners post this
     * same object, so changes made to it, such as the quantity set in the move branch, travel with
     * the event.
     */
    private Inventory inventory;

    /**
     * Order type from the intent extras; set once in initView and used there to pick which
     * branches run.
     */
    private int orderType;

    /**
     * prePayAmt, prePayDay, price and priceTaxed are filled only when the rent or sale stub is
     * inflated.
     */
    TextView prePayAmt;

    TextView prePayDay;

    TextView price;

    TextView priceTaxed;

    /**
     * Inflated only for the after-sale order type, to show the customer and old bill number.
     */
    @InjectView(R.id.product_change)
    ViewStub productChange;

    /**
     * Set from the after-sale stub by initProductChangeView.
     */
    TextView productCustAccount;

    TextView productOldBillNo;

    @InjectView(R.id.product_rent)
    ViewStub productRent;

    @InjectView(R.id.product_rent_change)
    ViewStub productRentChange;

    @InjectView(R.id.product_rent_out)
    ViewStub productRentOut;

    @InjectView(R.id.product_sale)
    ViewStub productSale;

    @InjectView(R.id.product_sale_out)
    ViewStub productSaleOut;

    /**
     * Holds the date written by the picker from initProductSaleOutView. Sale-out submit reads its
     * text, and an empty text blocks submission.
     */
    TextView productValidity;

    /**
     * Tapping this row opens the date picker that fills productValidity.
     */
    RelativeLayout productValidityLayout;

    TextView productWhName;

    @InjectView(R.id.product_quantity)
    TextView quantity;

    /**
     * Exists only after the rent-out stub is inflated. The rent-out submit parses its text as a
     * float.
     */
    EditText rentDamagesAmt;

    EditText rentDamagesRemark;

    TextView rentDate;

    /**
     * Shared by the rent-out, rent-change and after-sale branches. Rent-out submit writes damages
     * and remark into it before posting it.
     */
    private RentOrderDetail rentOrderDetail;

    TextView rentOrderNo;

    TextView rentPrePayAmt;

    TextView rentPriceTaxed;

    TextView rentSettlePrice;

    TextView rentValidity;

    /**
     * Used only for sale-out; submit copies the chosen validity string into it before posting.
     */
    private SaleOrderDetail saleOrderDetail;

    TextView settleAmt;

    TextView settlePrice;

    @InjectView(R.id.product_specification)
    TextView specification;

    @InjectView(R.id.manage_submit)
    Button submit;

    @InjectView(R.id.product_unit)
    TextView unit;

    TextView whName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("商品详情");
        // initView writes to the injected views, so it is called last.
        initView();
    }

    private void initView() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras. A
        // missing orderType key yields getInt's default of 0.
        orderType = getIntent().getExtras().getInt("orderType");
        // 租赁或销售
        if (OrderType.order_category_rent == orderType || OrderType.order_category_sale == orderType) {
            inventory = (Inventory) getIntent().getExtras().getSerializable("inventory");
            if (inventory != null) {
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));
                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));
                // Quantity is shown as one, and this text is not read back on submit.
                quantity.setText("1");
                // 租赁
                if (OrderType.order_category_rent == orderType) {
                    // The stub is inflated first because initProductRentView finds its views
                    // inside the returned view. inventory must already be set, since the helper
                    // reads its prices.
                    View view = productRent.inflate();
                    initProductRentView(view);
                }

                // 销售
                if (OrderType.order_category_sale == orderType) {
                    View view = productSale.inflate();
                    initProductSaleView(view);
                }

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm event carries the same inventory object that was read from
                        // the intent.
                        EventUtils.postSticky(new ConfirmInventory(inventory));
                        ProductDetailActivity.this.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.this.finish();
                    }
                });
            }
        }

        // 租赁出库
        if (OrderType.order_category_rent_out == orderType) {
            // This branch calls the detail's getters directly, so callers must always supply the
            // rentOrderDetail extra.
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");
            comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
            batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));
            comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
            specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));
            barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
            unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
            // Concatenating with an empty string turns the numeric quantity into its default text
            // form.
            quantity.setText(rentOrderDetail.getQuantity() + "");

            // The stub is inflated before the submit listener is set, so rentDamagesAmt and
            // rentDamagesRemark exist by the time submit can be clicked.
            View view = productRentOut.inflate();
            initProductRentOutView(view);

            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank damages text leaves the detail's existing damages value untouched; text that
                    // is no number (a lone ".") shows an error and keeps the screen open. The
                    // remark is always overwritten, with an empty string when nothing was typed.
                    if (!StringUtils.isEmpty(rentDamagesAmt.getText().toString())) {
                        try {
                            rentOrderDetail.setDamages(Float.parseFloat(rentDamagesAmt.getText().toString()));
                        } catch (NumberFormatException e) {
                            UIHelper.showError("请输入正确的损补金额");
                            return;
                        }
                    }
                    rentOrderDetail.setDamagesRemark(rentDamagesRemark.getText().toString());
                    EventUtils.postSticky(new ConfirmRentDetail(rentOrderDetail));
                    ProductDetailActivity.this.finish();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductDetailActivity.this.finish();
                }
            });
        }

        // 销售出库
        if (OrderType.order_category_sale_out == orderType) {
            // This branch calls the getters directly, so callers must supply the saleOrderDetail
            // extra.
            saleOrderDetail = (SaleOrderDetail) getIntent().getExtras().getSerializable("saleOrderDetail");
            comindex.setText(StringUtils.friendlyShowValue(saleOrderDetail.getComindex()));
            batchNo.setText(StringUtils.friendlyShowValue(saleOrderDetail.getBatchNo()));
            comName.setText(StringUtils.friendlyShowValue(saleOrderDetail.getComName()));
            specification.setText(StringUtils.friendlyShowValue(saleOrderDetail.getSpecification()));
            barCode.setText(StringUtils.friendlyShowValue(saleOrderDetail.getBarCode()));
            unit.setText(StringUtils.friendlyShowValue(saleOrderDetail.getUnit()));
            quantity.setText(saleOrderDetail.getQuantity() + "");

            View view = productSaleOut.inflate();
            initProductSaleOutView(view);

            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Submission is blocked while productValidity's text is empty; the picker
                    // opened from initProductSaleOutView is what writes a date into it.
                    if (!StringUtils.isEmpty(productValidity.getText().toString())) {
                        // The date is stored as the displayed string, in the yyyy-MM-dd pattern
                        // that initProductSaleOutView passes to the picker.
                        saleOrderDetail.setValidityString(productValidity.getText().toString());
                        EventUtils.postSticky(new ConfirmSaleDetail(saleOrderDetail));
                        ProductDetailActivity.this.finish();
                    } else {
                        UIHelper.showError("请选择质保期");
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductDetailActivity.this.finish();
                }
            });
        }

        // Same confirm flow as the rent and sale branch, but no stub is inflated, so only the
        // header fields appear.
        if (OrderType.order_category_rent_new == orderType) {
            inventory = (Inventory) getIntent().getExtras().getSerializable("inventory");
            if (inventory != null) {
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));
                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));
                quantity.setText("1");

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventUtils.postSticky(new ConfirmInventory(inventory));
                        ProductDetailActivity.this.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.this.finish();
                    }
                });
            }
        }

        // Confirms the detail unchanged. Only the header fields are shown, and no stub is
        // inflated.
        if (OrderType.order_category_rent_change == orderType) {
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");
            if (rentOrderDetail != null) {
                comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
                batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));
                comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
                specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
                unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
                quantity.setText(rentOrderDetail.getQuantity() + "");

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventUtils.postSticky(new ConfirmRentDetail(rentOrderDetail));
                        ProductDetailActivity.this.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.this.finish();
                    }
                });
            }
        }

        // Same header fill as the other inventory branches. The confirm event carries the
        // inventory after its quantity is forced to one.
        if (OrderType.order_category_move == orderType) {
            inventory = (Inventory) getIntent().getExtras().getSerializable("inventory");
            if (inventory != null) {
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));
                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));
                // The inventory's own quantity is overwritten with "1" before posting, so the
                // event carries a quantity of one whatever value came in.
                inventory.setQuantity("1");
                quantity.setText("1");
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventUtils.postSticky(new ConfirmInventory(inventory));
                        ProductDetailActivity.this.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.this.finish();
                    }
                });
            }
        }

        // 商品换货
        if (OrderType.order_category_after_sale == orderType) {
            // Reuses RentOrderDetail and posts ConfirmRentDetail, like rent-change, but also
            // inflates the change stub for customer and bill data.
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");
            if (rentOrderDetail != null) {
                comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
                batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));
                comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
                specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
                unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
                quantity.setText(rentOrderDetail.getQuantity() + "");

                View view = productChange.inflate();
                initProductChangeView(view);

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventUtils.postSticky(new ConfirmRentDetail(rentOrderDetail));
                        ProductDetailActivity.this.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Fills the rent stub from inventory and derives two totals. The prepay amount is price9 times
     * prepayday, and the settle amount is price8 plus that product. For price9 2.5, prepayday 10
     * and price8 100, prepay is 25 and settle is 125 before friendlyShowValue formats them.
     */
    private void initProductRentView(View view) {
        priceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);
        prePayDay = (TextView) view.findViewById(R.id.product_prePayDay);
        prePayAmt = (TextView) view.findViewById(R.id.product_prePayAmt);
        settlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        settleAmt = (TextView) view.findViewById(R.id.product_settleAmt);
        priceTaxed.setText(StringUtils.friendlyShowValue(inventory.getPrice9()));
        prePayDay.setText(StringUtils.friendlyShowValue(inventory.getPrepayday()));
        prePayAmt.setText(StringUtils.friendlyShowValue(inventory.getPrice9() * inventory.getPrepayday()));
        settlePrice.setText(StringUtils.friendlyShowValue(inventory.getPrice8()));
        settleAmt.setText(StringUtils.friendlyShowValue(inventory.getPrice8() + (inventory.getPrice9() * inventory.getPrepayday())));
    }

    /**
     * Both price and amountTaxed show priceTaxed, which matches the quantity of one that this
     * branch displays.
     */
    private void initProductSaleView(View view) {
        price = (TextView) view.findViewById(R.id.product_price);
        amountTaxed = (TextView) view.findViewById(R.id.product_amountTaxed);
        whName = (TextView) view.findViewById(R.id.product_whName);
        price.setText(StringUtils.friendlyShowValue(inventory.getPriceTaxed()));
        amountTaxed.setText(StringUtils.friendlyShowValue(inventory.getPriceTaxed()));
        whName.setText(StringUtils.friendlyShowValue(inventory.getWhName()));
    }

    /**
     * Finds the rent-out views inside the inflated stub and fills the read-only ones. Dates go
     * through getShortDateStrFormat, amounts become text by concatenation, and the old bill number
     * is set as-is. The two EditTexts are only captured here so the submit listener can read them.
     */
    private void initProductRentOutView(View view) {
        rentOrderNo = (TextView) view.findViewById(R.id.rent_order_no);
        rentDate = (TextView) view.findViewById(R.id.rent_date);
        rentValidity = (TextView) view.findViewById(R.id.rent_validity);
        rentSettlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        rentPriceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);
        rentPrePayAmt = (TextView) view.findViewById(R.id.rent_prePayAmt);
        rentDamagesAmt = (EditText) view.findViewById(R.id.rent_damagesAmt);
        rentDamagesRemark = (EditText) view.findViewById(R.id.rent_damagesRemark);

        rentOrderNo.setText(rentOrderDetail.getOldBillNo());
        rentDate.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getStartDate()));
        rentValidity.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getValidity()));
        rentSettlePrice.setText(rentOrderDetail.getSettleAmt() + "");
        rentPriceTaxed.setText(rentOrderDetail.getPriceTaxed() + "");
        rentPrePayAmt.setText(rentOrderDetail.getPrePayAmt() + "");
    }

    /**
     * Shows the sale detail's warehouse name. It also makes the validity row open a
     * DateTimePickerDialog that writes the picked date into productValidity in yyyy-MM-dd form,
     * which the sale-out submit then reads.
     */
    private void initProductSaleOutView(View view) {
        productWhName = (TextView) view.findViewById(R.id.product_whName);
        productValidityLayout = (RelativeLayout) view.findViewById(R.id.manage_product_validity);
        productValidity = (TextView) view.findViewById(R.id.product_validity);

        productWhName.setText(saleOrderDetail.getWhName());
        productValidityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(ProductDetailActivity.this, productValidity,
                        "yyyy-MM-dd");
                dateTimePickerDialog.show();
            }
        });
    }

    private void initProductRentChangeView(View view) {
        rentOrderNo = (TextView) view.findViewById(R.id.rent_order_no);
        rentDate = (TextView) view.findViewById(R.id.rent_date);
        rentSettlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        rentPriceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);

        rentOrderNo.setText(rentOrderDetail.getOldBillNo());
        rentDate.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getStartDate()));
        rentSettlePrice.setText(rentOrderDetail.getSettleAmt() + "");
        rentPriceTaxed.setText(rentOrderDetail.getPriceTaxed() + "");
    }

    /**
     * Shows the detail's customer name and old bill number in the after-sale stub.
     */
    private void initProductChangeView(View view) {
        productCustAccount = (TextView) view.findViewById(R.id.product_custaccount);
        productOldBillNo = (TextView) view.findViewById(R.id.product_old_billNo);

        productCustAccount.setText(rentOrderDetail.getCustName());
        productOldBillNo.setText(rentOrderDetail.getOldBillNo());
    }

}
