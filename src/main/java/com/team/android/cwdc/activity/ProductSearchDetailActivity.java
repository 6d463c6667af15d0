/*
 * Shows one product line from the launching Intent and picks a detail section from the int extra
 * "orderType". initView reads the Serializable extra that matches the type: an Inventory for types
 * 1, 4, 5 and 7, a RentOrderDetail for 2, 3 and 8, and a SaleOrderDetail for 6. It fills the seven
 * shared header TextViews, then inflates at most one ViewStub and passes the inflated view to an
 * init method that binds the extra fields. Those init methods read the inventory, rentOrderDetail
 * or saleOrderDetail field that initView has just stored, so they must run after that assignment.
 * Types 3, 4 and 7 fill the header only.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.DateTimePickerDialog;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout is set and the annotated views are injected during super.onCreate, which is why
 * onCreate calls initView only after it.
 */
@ContentView(R.layout.activity_search_product_detail)
public class ProductSearchDetailActivity extends BaseActivity{

    @InjectView(R.id.product_barCode)
    TextView barCode;
    @InjectView(R.id.product_batchNo)
    TextView batchNo;
    @InjectView(R.id.product_comName)
    TextView comName;
    @InjectView(R.id.product_comindex)
    TextView comindex;
    @InjectView(R.id.product_specification)
    TextView specification;
    @InjectView(R.id.product_unit)
    TextView unit;
    @InjectView(R.id.product_quantity)
    TextView quantity;


    /**
     * Each stub may be inflated once, because inflate() replaces the stub in the hierarchy.
     * initView inflates at most one of them per onCreate, and a stub that is never inflated takes
     * no space.
     */
    @InjectView(R.id.product_rent)
    ViewStub productRent;
    @InjectView(R.id.product_sale)
    ViewStub productSale;
    @InjectView(R.id.product_change)
    ViewStub productChange;
    @InjectView(R.id.product_rent_change)
    ViewStub productRentChange;
    @InjectView(R.id.product_rent_out)
    ViewStub productRentOut;
    @InjectView(R.id.product_sale_out)
    ViewStub productSaleOut;

    /**
     * 1、出租参数
     */
    private Inventory inventory;
    /**
     * These fields stay null until initProductRentView looks them up in the inflated rent section.
     */
    TextView priceTaxed;
    TextView prePayDay;
    TextView prePayAmt;
    TextView settlePrice;
    TextView settleAmt;
    /**
     * 2、出售参数
     */
    TextView price;
    TextView amountTaxed;
    TextView whName;

    /**
     * Rent 出租相关
     */
    TextView rentOrderNo;
    TextView rentDate;
    TextView rentValidity;
    TextView rentSettlePrice;
    TextView rentPriceTaxed;
    TextView rentPrePayAmt;
    EditText rentDamagesAmt;
    EditText rentDamagesRemark;

    /**
     * sale 出售相关
     */
    TextView productWhName;
    RelativeLayout productValidityLayout;
    TextView productValidity;

    /**
     * Change 平转相关
     */
    TextView  productOldBillNo;
    TextView  productCustAccount;

    /**
     * The value is read with getInt, so a missing key gives 0, which matches no branch and leaves
     * every field empty.
     */
    private int orderType;

    private RentOrderDetail rentOrderDetail;
    private SaleOrderDetail saleOrderDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("商品详情");
        initView();
    }

    /**
     * 按订单类型填充商品信息并加载对应的详情布局
     */
    private void initView() {

        //添加订单 出租
        orderType = getIntent().getExtras().getInt("orderType");
        // Types 1 and 5 share the Inventory header. A null inventory leaves the screen blank and
        // inflates no stub, so initProductRentView and initProductSaleView never see a null
        // inventory.
        if(1 == orderType || 5 == orderType){
            inventory = (Inventory)getIntent().getExtras().getSerializable("inventory");
            if(inventory != null){
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));

                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));

                // The quantity is always shown as 1 here, whatever quantity the Inventory holds.
                quantity.setText("1");

                // The inflated view is passed in so the lookups search only the new section and
                // not the whole activity.
                if(1 == orderType){
                    View view = productRent.inflate();
                    initProductRentView(view);
                }

                if(5 == orderType){
                    View view = productSale.inflate();
                    initProductSaleView(view);
                }
            }
        }

        //退货 商品结果
        if(2 == orderType){
            // For type 2 the extra is required, because the object is dereferenced with no null
            // check. The same holds for type 6 below.
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");

            comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
            batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));

            comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
            specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));
            barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
            unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
            quantity.setText(""+rentOrderDetail.getQuantity()+""); //数量

            View view = productRentOut.inflate();
            initProductRentOutView(view);

        }

        //销售退货
        if(6 == orderType){
            saleOrderDetail = (SaleOrderDetail) getIntent().getExtras().getSerializable("saleOrderDetail");

            comindex.setText(StringUtils.friendlyShowValue(saleOrderDetail.getComindex()));
            batchNo.setText(StringUtils.friendlyShowValue(saleOrderDetail.getBatchNo()));

            comName.setText(StringUtils.friendlyShowValue(saleOrderDetail.getComName()));
            specification.setText(StringUtils.friendlyShowValue(saleOrderDetail.getSpecification()));
            barCode.setText(StringUtils.friendlyShowValue(saleOrderDetail.getBarCode()));
            unit.setText(StringUtils.friendlyShowValue(saleOrderDetail.getUnit()));
            quantity.setText(""+saleOrderDetail.getQuantity()+""); //数量

            View view = productSaleOut.inflate();
            initProductSaleOutView(view);

        }
        // Type 4 shows only the header and inflates no stub.
        if(4 == orderType){
            inventory = (Inventory)getIntent().getExtras().getSerializable("inventory");
            if(inventory != null){
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));

                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));

                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));
                quantity.setText("1");
            }

        }

        //还租
        if(3 == orderType){
            // Type 3 fills the header from the rent order line and shows no extra section.
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");
            if(rentOrderDetail != null){
                comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
                batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));

                comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
                specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));

                barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
                unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
                quantity.setText(""+rentOrderDetail.getQuantity()+"");
            }

        }

        //续租
        if(7 == orderType){
            inventory = (Inventory)getIntent().getExtras().getSerializable("inventory");
            if(inventory != null){
                comindex.setText(StringUtils.friendlyShowValue(inventory.getComIndex()));
                batchNo.setText(StringUtils.friendlyShowValue(inventory.getBatchno()));

                comName.setText(StringUtils.friendlyShowValue(inventory.getComName()));
                specification.setText(StringUtils.friendlyShowValue(inventory.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(inventory.getBarcode()));
                unit.setText(StringUtils.friendlyShowValue(inventory.getUnit()));
                // Type 7 also writes quantity "1" into the deserialized Inventory that this
                // activity holds; this code does not pass the object back anywhere.
                inventory.setQuantity(""+1);
                quantity.setText("1");
            }
        }

        // Type 8 inflates the change section only when rentOrderDetail is present, so
        // initProductChangeView always gets a non-null order.
        if(8 == orderType){
            rentOrderDetail = (RentOrderDetail) getIntent().getExtras().getSerializable("rentOrderDetail");
            if(rentOrderDetail != null) {
                comindex.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComindex()));
                batchNo.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBatchNo()));
                comName.setText(StringUtils.friendlyShowValue(rentOrderDetail.getComName()));
                specification.setText(StringUtils.friendlyShowValue(rentOrderDetail.getSpecification()));
                barCode.setText(StringUtils.friendlyShowValue(rentOrderDetail.getBarCode()));
                unit.setText(StringUtils.friendlyShowValue(rentOrderDetail.getUnit()));
                quantity.setText("" + rentOrderDetail.getQuantity() + "");

                View view = productChange.inflate();
                initProductChangeView(view);
            }
        }

    }

    /**
     * 出租商品详情 设置
     */
    private  void initProductRentView(View view){
        // The ids are looked up inside the inflated rent section, so views with the same ids in
        // other sections cannot be picked up.
        priceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);
        prePayDay = (TextView) view.findViewById(R.id.product_prePayDay);
        prePayAmt = (TextView) view.findViewById(R.id.product_prePayAmt);
        settlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        settleAmt = (TextView) view.findViewById(R.id.product_settleAmt);

        priceTaxed.setText(StringUtils.friendlyShowValue(inventory.getPrice9()));
        prePayDay.setText(StringUtils.friendlyShowValue(inventory.getPrepayday()));
        // The prepaid amount is price9 × prepayday. For example, price9 10 and prepayday 3 give
        // 30.
        prePayAmt.setText(StringUtils.friendlyShowValue(inventory.getPrice9() * inventory.getPrepayday()));
        settlePrice.setText(StringUtils.friendlyShowValue(inventory.getPrice8()));
        // The settle amount is price8 plus the prepaid amount, so with price8 50 and the numbers
        // above it shows 80.
        settleAmt.setText(StringUtils.friendlyShowValue(inventory.getPrice8() + inventory.getPrice9() * inventory.getPrepayday()));

    }

    /**
     * 出售商品详情设置
     */
    private  void initProductSaleView(View view){
        price = (TextView) view.findViewById(R.id.product_price);
        amountTaxed = (TextView) view.findViewById(R.id.product_amountTaxed);
        whName = (TextView) view.findViewById(R.id.product_whName);

        price.setText(StringUtils.friendlyShowValue(inventory.getPriceTaxed()));
        // The amount shows the same taxed unit price, which matches the quantity of 1 that
        // initView displays.
        amountTaxed.setText(StringUtils.friendlyShowValue(inventory.getPriceTaxed()));
        whName.setText(StringUtils.friendlyShowValue(inventory.getWhName()));
    }

    /**
     * rent 出租相关
     */
    private void initProductRentOutView(View view){
        // The rent* fields are shared with initProductRentChangeView, so they hold the views of
        // whichever section was bound last.
        rentOrderNo = (TextView) view.findViewById(R.id.rent_order_no);
        rentDate = (TextView) view.findViewById(R.id.rent_date);
        rentValidity = (TextView) view.findViewById(R.id.rent_validity);
        rentSettlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        rentPriceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);
        rentPrePayAmt = (TextView) view.findViewById(R.id.rent_prePayAmt);
        rentDamagesAmt = (EditText) view.findViewById(R.id.rent_damagesAmt);
        rentDamagesRemark = (EditText) view.findViewById(R.id.rent_damagesRemark);

        // These lines skip friendlyShowValue: the order number is set as returned, and the amounts
        // are turned into text by string concatenation.
        rentOrderNo.setText(rentOrderDetail.getOldBillNo());
        // Both dates go through getShortDateStrFormat, so they show in the short date form.
        rentDate.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getStartDate()));
        rentValidity.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getValidity()));
        rentSettlePrice.setText(""+rentOrderDetail.getSettleAmt()+"");
        rentPriceTaxed.setText(""+rentOrderDetail.getPriceTaxed()+"");
        rentPrePayAmt.setText(""+rentOrderDetail.getPrePayAmt()+"");
    }

    private void initProductSaleOutView(View view){
        productWhName = (TextView) view.findViewById(R.id.product_whName);
        productValidityLayout = (RelativeLayout) view.findViewById(R.id.manage_product_validity);
        productValidity = (TextView) view.findViewById(R.id.product_validity);

        productWhName.setText(saleOrderDetail.getWhName());

        // Tapping the validity row builds a new DateTimePickerDialog on each click, giving it
        // productValidity and the "yyyy-MM-dd" pattern.
        productValidityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(ProductSearchDetailActivity.this, productValidity, "yyyy-MM-dd");
                dateTimePickerDialog.show();
            }
        });

    }

    /**
     * Binds the order number, start date, settle amount and taxed price from rentOrderDetail into
     * the inflated view, in the same way initProductRentOutView does without the validity and
     * prepayment fields.
     */
    private void initProductRentChangeView(View view){

        rentOrderNo = (TextView) view.findViewById(R.id.rent_order_no);
        rentDate = (TextView) view.findViewById(R.id.rent_date);
        rentSettlePrice = (TextView) view.findViewById(R.id.product_settlePrice);
        rentPriceTaxed = (TextView) view.findViewById(R.id.product_priceTaxed);

        rentOrderNo.setText(rentOrderDetail.getOldBillNo());
        rentDate.setText(StringUtils.getShortDateStrFormat(rentOrderDetail.getStartDate()));
        rentSettlePrice.setText(""+rentOrderDetail.getSettleAmt()+"");
        rentPriceTaxed.setText(""+rentOrderDetail.getPriceTaxed()+"");

    }
    /**
     * Shows the customer name and old bill number of the rent order line that initView checked for
     * null before inflating the change section.
     */
    private void initProductChangeView(View view){

        productCustAccount = (TextView) view.findViewById(R.id.product_custaccount);
        productOldBillNo = (TextView) view.findViewById(R.id.product_old_billNo);

        productCustAccount.setText(rentOrderDetail.getCustName());
        productOldBillNo.setText(rentOrderDetail.getOldBillNo());


    }


}
