/*
 * Formats order records as text receipts and writes them to a Bluetooth printer through PrintUtil,
 * which each method builds anew on the socket's output stream with the GBK charset name. The four
 * dispatchers pick a layout from getOrderType(): "1" selects the rent or sale layout, "2" the
 * return layout, and any other value, null included, prints nothing. Receipts with a detail table
 * share one sequence: title lines, header fields, a dash line, the table, totals, remarks and the
 * print time. All but the sale-return receipt shape the table by whether the first detail has a
 * batch number. An IOException while writing is caught and dropped, so a receipt can stop partway
 * without any signal to the caller.
 */
package com.team.android.cwdc.utils;

import android.bluetooth.BluetoothSocket;

import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.AcPayOrderDetail;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.utils.StringUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Every member is static and the class has no fields, so separate calls share nothing here beyond
 * the socket the caller passes in.
 */
public class PrintTemplate {
    /**
     * Type "1" gives the rent receipt and "2" the rent-return receipt. The two checks are
     * independent ifs, but one string can equal only one literal, so at most one receipt is
     * written. Calling equals on the literal keeps a null type from throwing.
     */
    public static void print(BluetoothSocket bluetoothSocket, RentOrder rentOrder) {
        if ("1".equals(rentOrder.getOrderType())) {
            printRentOrder(bluetoothSocket,rentOrder);
        }
        if ("2".equals(rentOrder.getOrderType())) {
            printRentOutOrder(bluetoothSocket,rentOrder);
        }
    }

    /**
     * Same dispatch as print(RentOrder), but to the variants that show quantities and dates
     * without any prices, deposits or amounts.
     */
    public static void printNoMoney(BluetoothSocket bluetoothSocket, RentOrder rentOrder) {
        if ("1".equals(rentOrder.getOrderType())) {
            printRentOrderNoMoney(bluetoothSocket,rentOrder);
        }
        if ("2".equals(rentOrder.getOrderType())) {
            printRentOutOrderNoMoney(bluetoothSocket,rentOrder);
        }
    }


    /**
     * Sale counterpart of the no-price dispatch. Type "1" routes to the quantity-only sale
     * receipt.
     */
    public static void printNoMoney(BluetoothSocket bluetoothSocket,SaleOrder saleOrder) {

        if ("1".equals(saleOrder.getOrderType())) {
            printSaleOrderNoMoney(bluetoothSocket, saleOrder);
        }
        if ("2".equals(saleOrder.getOrderType())) {
            printSaleOutOrderNoMoney(bluetoothSocket, saleOrder);
        }
    }


    /**
     * Type "1" prints the priced sale receipt and "2" the sale-return receipt with its amounts;
     * other types write nothing.
     */
    public static void print(BluetoothSocket bluetoothSocket,SaleOrder saleOrder) {
        if ("1".equals(saleOrder.getOrderType())) {
            printSaleOrder(bluetoothSocket,saleOrder);
        }
        if ("2".equals(saleOrder.getOrderType())) {
            printSaleOutOrder(bluetoothSocket,saleOrder);
        }
    }

    /**
     * Priced rent receipt: each row shows its daily rent and unit deposit, and the footer gives
     * the prepaid rent, the deposit total, their sum and the cash received. Totals are kept as
     * floats and shown to one decimal by Math.round(x*10f)/10f, which turns the rounded int back
     * into a float.
     */
    public static void printRentOrder(BluetoothSocket bluetoothSocket,RentOrder rentOrder) {
        try {
            // Each receipt wraps the stream in a new PrintUtil. Nothing here closes the stream, so
            // the caller keeps ownership of the socket. getOutputStream itself can throw the
            // IOException that the catch below swallows.
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");

            // Alignment 1 is used for the two title lines and is set again before the second one;
            // 0 is set before the header fields.
            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("出租单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + rentOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + rentOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(rentOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + rentOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            // With a null or empty detail list, the receipt ends after the header and dash line.
            // No table, totals, cash, remarks or print time is written.
            if (rentOrder.getRentOrderDetails() != null && rentOrder.getRentOrderDetails().size() > 0) {
                // Only the first detail's batch number picks the layout for every row. Empty gives
                // one row per product with name, spec, unit and quantity; otherwise rows are
                // numbered and show barcodes. A later row whose batch state differs still prints
                // in the layout the first row chose.
                if (StringUtils.isEmpty(rentOrder.getRentOrderDetails().get(0).getBatchNo())) {
                    pUtil.printFourColumn("商品","数量","日租","押金");
                    int num = 0;
                    float amt = 0;
                    float deposit = 0;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        // The product cell joins name, specification and unit with slashes; for
                        // example a name, "40cm" and "pc" print as name/40cm/pc.
                        String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                        pUtil.printFourColumn(ware,item.getQuantity()+"",item.getPriceTaxed()+"",item.getSettlePrice()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        // Prepaid rent sums each row's prePayAmt, not the daily price shown in the
                        // row. The deposit is the unit settle price times the quantity. Example:
                        // quantities 2 and 3 at settle price 100 give a deposit of 200 + 300 =
                        // 500.
                        amt += item.getPrePayAmt();
                        deposit += item.getSettlePrice()*item.getQuantity();
                    }
                    pUtil.printDashLine();
                    // The total row prints the deposit unrounded through Float.toString, e.g.
                    // 500.0, while the prepaid rent is rounded: 15.04 becomes Math.round(150.4) =
                    // 150, then 15.0.
                    pUtil.printFourColumn("合计",num+"", Math.round(amt*10f)/10f+"",deposit+"");

                    pUtil.printLine(2);

                    pUtil.printAlignment(0);
                    pUtil.printText("起租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getStartDate()));
                    pUtil.printLine();
                    pUtil.printText("预付租金：" + Math.round(amt*10f)/10f+"");
                    pUtil.printLine();
                    pUtil.printText("押金合计：" + Math.round(deposit*10f)/10f +"");
                    pUtil.printLine();

                    // The grand total rounds the sum rather than adding the rounded parts: 15.04 +
                    // 500 = 515.04, times 10 is 5150.4, which rounds to 5150 and prints as 515.0.
                    pUtil.printText("总计金额：" + Math.round((amt+deposit)*10f)/10f+"");
                    pUtil.printLine();
                } else {
                    pUtil.printFourColumn2("序号","商品条码","规格","日租");
                    int num = 0;
                    float amt = 0;
                    float deposit = 0;
                    // count numbers the barcode rows from 1. num still sums each row's quantity,
                    // so the total row shows units, not rows.
                    int count = 1;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        pUtil.printFourColumn3(count+"",item.getBatchNo(),item.getSpecification(),item.getPriceTaxed()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        amt += item.getPrePayAmt();
                        // In this layout the deposit adds each row's settle price once, without
                        // the quantity factor the product layout uses.
                        deposit += item.getSettlePrice();
                        count++;
                    }
                    pUtil.printDashLine();
                    // The total row puts a single space in the spec column and the rounded prepaid
                    // rent under the rent heading.
                    pUtil.printFourColumn2("合计",num+"", " ", Math.round(amt*10f)/10f+"");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("起租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getStartDate()));
                    pUtil.printLine();
                    pUtil.printText("预付租金：" + Math.round(amt*10f)/10f+"");
                    pUtil.printLine();
                    pUtil.printText("押金合计：" + Math.round(deposit*10f)/10f +"");
                    pUtil.printLine();
                    pUtil.printText("总计金额：" + Math.round((amt+deposit)*10f)/10f+"");
                    pUtil.printLine();
                }

                // Cash received prints exactly as getCash() returns it, with no rounding, unlike
                // the computed totals above.
                pUtil.printText("实收金额：" + rentOrder.getCash() + "");
                pUtil.printLine();
                pUtil.printText("备注信息：" + rentOrder.getCommen());
                pUtil.printLine();

                // The print time comes from the device clock at the moment of printing, not from
                // the order. The full-time format matches the header's order date.
                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }



    /**
     * Quantity-only rent receipt with the same header and layout choice as printRentOrder. It
     * prints the table, the rent start date, remarks and the print time, and computes no amounts
     * at all.
     */
    public static void printRentOrderNoMoney(BluetoothSocket bluetoothSocket,RentOrder rentOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");

            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("出租单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + rentOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + rentOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(rentOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + rentOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            if (rentOrder.getRentOrderDetails() != null && rentOrder.getRentOrderDetails().size() > 0) {
                if (StringUtils.isEmpty(rentOrder.getRentOrderDetails().get(0).getBatchNo())) {
                    // Product layout in two columns: the slash-joined product cell and its
                    // quantity.
                    pUtil.printTwoColumn("商品","数量");
                    int num = 0;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                        pUtil.printTwoColumn(ware,item.getQuantity()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                    }
                    pUtil.printDashLine();
                    pUtil.printTwoColumn("合计",num+"");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("起租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getStartDate()));
                    pUtil.printLine();
                } else {
                    // In the barcode layout, headings and rows both go through printThreeColumn2,
                    // whereas the priced barcode layout uses printFourColumn2 for headings and
                    // printFourColumn3 for rows. The total row falls back to two columns.
                    pUtil.printThreeColumn2("序号", "商品条码", "规格");
                    int num = 0;
                    int count = 1;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        pUtil.printThreeColumn2(count + "", item.getBatchNo(), item.getSpecification());
                        pUtil.printLine();
                        num += item.getQuantity();
                        count++;
                    }
                    pUtil.printDashLine();
                    // The total here is the summed quantity, so three rows of quantity 1 and one
                    // of quantity 2 show 5, not 4.
                    pUtil.printTwoColumn("合计", num + "");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("起租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getStartDate()));
                    pUtil.printLine();
                }
                // Remarks and print time follow either layout. This variant has no cash line.
                pUtil.printText("备注信息：" + rentOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }




    /**
     * Rent-return receipt: each row shows its prePayAmt as rent and its settleAmt as deposit. The
     * footer gives the return date, reason and warehouse, then rounded totals of both. It has no
     * grand total and no cash line.
     */
    public static void printRentOutOrder(BluetoothSocket bluetoothSocket,RentOrder rentOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");

            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("退租单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + rentOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + rentOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(rentOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + rentOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            if (rentOrder.getRentOrderDetails() != null && rentOrder.getRentOrderDetails().size() > 0) {
                if (StringUtils.isEmpty(rentOrder.getRentOrderDetails().get(0).getBatchNo())) {
                    pUtil.printFourColumn("商品","数量","租金","押金");
                    int num = 0;
                    float amt = 0;
                    float deposit = 0;
                    float sunhuiAmt = 0;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                        // Unlike the rent receipt, the deposit column holds the row amount from
                        // getSettleAmt, which is summed directly. Both layouts of this method
                        // therefore total deposits the same way.
                        pUtil.printFourColumn(ware,item.getQuantity()+"",item.getPrePayAmt()+"",item.getSettleAmt()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        amt += item.getPrePayAmt();
                        deposit += item.getSettleAmt();
                        sunhuiAmt += item.getDamages();
                    }

                    pUtil.printDashLine();
                    // As in printRentOrder, the total row prints the deposit unrounded while rent
                    // is rounded to one decimal. Deposits 120 and 80.5 print 200.5 here and 200.5
                    // again in the rounded deposit line below.
                    pUtil.printFourColumn("合计",num+"", Math.round(amt*10f)/10f+"", deposit+"");
                    pUtil.printLine(2);

                    pUtil.printAlignment(0);
                    // The return date uses the short date format from getReturnDate; the header
                    // date is the order date with full time.
                    pUtil.printText("退租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getReturnDate()));
                    pUtil.printLine();
                    pUtil.printText("退租原因：" + rentOrder.getReturnReason());
                    pUtil.printLine();
                    pUtil.printText("退回仓库：" + rentOrder.getReturnWHName());
                    pUtil.printLine();

                    pUtil.printText("租金合计：" + Math.round(amt * 10f) / 10f + "");
                    pUtil.printLine();
                    pUtil.printText("押金合计：" + Math.round(deposit * 10f) / 10f + "");
                    pUtil.printLine();

                } else {
                    // The fourth column carries each barcode row's prePayAmt, the same value that
                    // amt sums, so the rows add up to the rounded total beneath them.
                    pUtil.printFourColumn2("序号","商品条码","规格","租金");
                    int num = 0;
                    float amt = 0;
                    float deposit = 0;
                    float sunhuiAmt = 0;
                    int count = 1;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        pUtil.printFourColumn3(count+"",item.getBatchNo(),item.getSpecification(),item.getPrePayAmt()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        amt += item.getPrePayAmt();
                        deposit += item.getSettleAmt();
                        sunhuiAmt += item.getDamages();
                        count++;
                    }

                    pUtil.printDashLine();
                    pUtil.printFourColumn2("合计",num+"", " ", Math.round(amt*10f)/10f+"");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("退租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getReturnDate()));
                    pUtil.printLine();
                    pUtil.printText("退租原因：" + rentOrder.getReturnReason());
                    pUtil.printLine();
                    pUtil.printText("退回仓库：" + rentOrder.getReturnWHName());
                    pUtil.printLine();

                    pUtil.printText("租金合计：" + Math.round(amt*10f)/10f+"");
                    pUtil.printLine();
                    pUtil.printText("押金合计：" + Math.round(deposit*10f)/10f +"");
                    pUtil.printLine();
                }
                pUtil.printText("备注信息：" + rentOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }




    /**
     * Return receipt without amounts. The return date, reason and warehouse lines come after both
     * layouts, so they print once whichever layout is chosen.
     */
    public static void printRentOutOrderNoMoney(BluetoothSocket bluetoothSocket,RentOrder rentOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");

            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("退租单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + rentOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + rentOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(rentOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + rentOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            if (rentOrder.getRentOrderDetails() != null && rentOrder.getRentOrderDetails().size() > 0) {
                if (StringUtils.isEmpty(rentOrder.getRentOrderDetails().get(0).getBatchNo())) {
                    // Same two-column product layout as the no-price rent receipt, summing
                    // quantities only.
                    pUtil.printTwoColumn("商品", "数量");
                    int num = 0;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        String ware = item.getComName() + "/" + item.getSpecification() + "/" + item.getUnit();
                        pUtil.printTwoColumn(ware, item.getQuantity() + "");
                        pUtil.printLine();

                        num += item.getQuantity();
                    }

                    pUtil.printDashLine();
                    pUtil.printTwoColumn("合计", num + "");
                    pUtil.printLine(2);

                } else {
                    // Barcode layout with numbered rows. Only quantities feed the total, since no
                    // prices are read.
                    pUtil.printThreeColumn2("序号", "商品条码", "规格");
                    int num = 0;
                    int count = 1;
                    for (RentOrderDetail item : rentOrder.getRentOrderDetails()) {
                        pUtil.printThreeColumn2(count + "", item.getBatchNo(),item.getSpecification());
                        pUtil.printLine();

                        num += item.getQuantity();
                        count++;
                    }

                    pUtil.printDashLine();
                    pUtil.printTwoColumn("合计", num + "");
                    pUtil.printLine(2);
                }
                // These lines sit outside the layout branch, while printRentOrderNoMoney prints
                // its start date inside each branch. They are skipped along with everything else
                // when the list is null or empty.
                pUtil.printText("退租日期：" + StringUtils.getShortDateStrFormat(rentOrder.getReturnDate()));
                pUtil.printLine();
                pUtil.printText("退租原因：" + rentOrder.getReturnReason());
                pUtil.printLine();
                pUtil.printText("退回仓库：" + rentOrder.getReturnWHName());
                pUtil.printLine();

                pUtil.printText("备注信息：" + rentOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }




    /**
     * Exchange receipt for one returned item and one replacement, read from fields of the order
     * rather than a detail list. There is no null check, so every section prints in order: old
     * goods, new goods, original bill, warehouse, exchange date, quantity and unit. Its header
     * labels drop the padding spaces the other receipts use.
     */
    public static void print(BluetoothSocket bluetoothSocket,ChangeOrder changeOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");

            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("换货单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客户：" + changeOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单号：" + changeOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日期：" + StringUtils.getFullTimeStrFormat(changeOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + changeOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            // The returned item's fields come from the getOldComName, getOldBatchNo and getOldSpec
            // getters. The replacement below uses getComName, getNewBatchNo and getSpecification.
            pUtil.printText("退回商品");
            pUtil.printLine();
            pUtil.printText("名称：" + changeOrder.getOldComName());
            pUtil.printLine();
            pUtil.printText("条码：" + changeOrder.getOldBatchNo());
            pUtil.printLine();
            pUtil.printText("规格：" + changeOrder.getOldSpec());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            pUtil.printText("新换商品");
            pUtil.printLine();
            pUtil.printText("名称：" + changeOrder.getComName());
            pUtil.printLine();
            pUtil.printText("条码：" + changeOrder.getNewBatchNo());
            pUtil.printLine();
            pUtil.printText("规格：" + changeOrder.getSpecification());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            // The original bill number links this exchange to the earlier order. The warehouse
            // line uses getWhName.
            pUtil.printText("原单号：" + changeOrder.getOldBillNo());
            pUtil.printLine();
            pUtil.printText("退回仓库：" + changeOrder.getWhName());
            pUtil.printLine();
            pUtil.printText("换货日期：" + StringUtils.getShortDateStrFormat(changeOrder.getChangeDate()));
            pUtil.printLine();

            // A single quantity and unit cover the whole exchange and print as the getters return
            // them.
            pUtil.printText("数量：" + changeOrder.getQuantity());
            pUtil.printLine();
            pUtil.printText("单位：" + changeOrder.getUnit());
            pUtil.printLine();
            pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
            pUtil.printLine(4);
        } catch (IOException ioe) {

        }
    }

    /**
     * Priced sale receipt. The product layout shows unit price and line amount per row; the
     * barcode layout shows one price per numbered row. Both end with the total, discount, cash,
     * remarks and print time.
     */
    public static void printSaleOrder(BluetoothSocket bluetoothSocket,SaleOrder saleOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");
            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("销售出库单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + saleOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + saleOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(saleOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + saleOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            if (saleOrder.getOrderDetails() != null && saleOrder.getOrderDetails().size() > 0) {
                if (StringUtils.isEmpty(saleOrder.getOrderDetails().get(0).getBatchNo())) {
                    pUtil.printFourColumn("商品","数量","单价","金额");
                    int num = 0;
                    float amt = 0;
                    for (SaleOrderDetail item : saleOrder.getOrderDetails()) {
                        String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                        // The line amount is priceTaxed times quantity, printed through
                        // Float.toString without rounding, e.g. 3.5 × 4 = 14.0. Only the totals
                        // are rounded to one decimal.
                        pUtil.printFourColumn(ware,item.getQuantity()+"",item.getPriceTaxed()+"", item.getPriceTaxed()*item.getQuantity()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        amt += item.getPriceTaxed()*item.getQuantity();
                    }
                    pUtil.printDashLine();
                    // The total row leaves the unit price column empty and puts the rounded amount
                    // under the amount heading. The same figure repeats in the total line below.
                    pUtil.printFourColumn("合计",num+"", "", Math.round(amt*10f)/10f+"");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("总计金额：" + Math.round(amt*10f)/10f+"");
                    pUtil.printLine();
                } else {
                    pUtil.printFourColumn2("序号","商品条码","规格","金额");
                    int num = 0;
                    float amt = 0;
                    int count = 1;
                    for (SaleOrderDetail item : saleOrder.getOrderDetails()) {
                        // In the barcode layout each row prints and adds priceTaxed alone, while
                        // num still sums quantities. Rows priced 9.9 and 12 give 21.9 × 10 = 219,
                        // which prints as 21.9.
                        pUtil.printFourColumn3(count+"",item.getBatchNo(),item.getSpecification(),item.getPriceTaxed()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                        amt += item.getPriceTaxed();
                        count++;
                    }
                    pUtil.printDashLine();
                    pUtil.printFourColumn2("合计",num+"", "", Math.round(amt*10f)/10f+"");
                    pUtil.printLine(2);
                    pUtil.printAlignment(0);
                    pUtil.printText("总计金额：" + Math.round(amt*10f)/10f+"");
                    pUtil.printLine();
                }
                // The discount is rounded like the totals. It is printed but not subtracted from
                // the total shown above.
                pUtil.printText("优惠金额：" + Math.round(saleOrder.getDiscountedAmt()*10f)/10f+"");
                pUtil.printLine();
                // Cash prints raw from getCash(), so a value such as 20.05 is not cut to one
                // decimal as the totals are.
                pUtil.printText("实收金额：" + saleOrder.getCash() + "");
                pUtil.printLine();
                pUtil.printText("备注信息：" + saleOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }


    /**
     * Quantity-only sale receipt: the table in either layout, its summed quantity, then remarks
     * and the print time. No date or money lines follow the table.
     */
    public static void printSaleOrderNoMoney(BluetoothSocket bluetoothSocket,SaleOrder saleOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");
            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("销售出库单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + saleOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + saleOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(saleOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + saleOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            if (saleOrder.getOrderDetails() != null && saleOrder.getOrderDetails().size() > 0) {
                if (StringUtils.isEmpty(saleOrder.getOrderDetails().get(0).getBatchNo())) {
                    pUtil.printTwoColumn("商品","数量");
                    int num = 0;
                    for (SaleOrderDetail item : saleOrder.getOrderDetails()) {
                        String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                        pUtil.printTwoColumn(ware,item.getQuantity()+"");
                        pUtil.printLine();

                        num += item.getQuantity();
                    }
                    pUtil.printDashLine();
                    pUtil.printTwoColumn("合计",num+"");
                    pUtil.printLine(2);
                } else {
                    // Barcode rows are numbered from 1 and show the barcode and spec. The total
                    // row switches to two columns.
                    pUtil.printThreeColumn2("序号","商品条码","规格");
                    int num = 0;
                    int count = 1;
                    for (SaleOrderDetail item : saleOrder.getOrderDetails()) {
                        pUtil.printThreeColumn2(count+"",item.getBatchNo(),item.getSpecification());
                        pUtil.printLine();

                        num += item.getQuantity();
                        count++;
                    }
                    pUtil.printDashLine();
                    pUtil.printTwoColumn("合计",num+"");
                    pUtil.printLine(2);
                }

                pUtil.printText("备注信息：" + saleOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }

    public static void printSaleOutOrderNoMoney(BluetoothSocket bluetoothSocket, SaleOrder saleOrder) {

    }



    /**
     * Sale-return receipt with one three-column layout (product, quantity, amount) whatever the
     * batch numbers are, so barcodes are not printed.
     */
    public static void printSaleOutOrder(BluetoothSocket bluetoothSocket,SaleOrder saleOrder) {
        try {
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");
            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText("销售退回单");
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("客  户：" + saleOrder.getCustName());
            pUtil.printLine();
            pUtil.printText("单  号：" + saleOrder.getBillNo());
            pUtil.printLine();
            pUtil.printText("日  期：" + StringUtils.getFullTimeStrFormat(saleOrder.getOrderDate()));
            pUtil.printLine();
            pUtil.printText("业务员：" + saleOrder.getEmpName());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();
            // The column headings print before the detail check, so a null or empty list still
            // leaves them under the dash line with nothing after.
            pUtil.printThreeColumn("商品","数量","金额");
            if (saleOrder.getOrderDetails() != null && saleOrder.getOrderDetails().size() > 0) {
                int num = 0;
                float amt = 0;
                for (SaleOrderDetail item : saleOrder.getOrderDetails()) {
                    String ware = item.getComName()+"/"+item.getSpecification()+"/"+item.getUnit();
                    // Row amounts print unrounded through Float.toString. The sums below are
                    // rounded to one decimal.
                    pUtil.printThreeColumn(ware,item.getQuantity()+"",item.getPriceTaxed()*item.getQuantity()+"");
                    pUtil.printLine();

                    num += item.getQuantity();
                    // As on the sale receipt, each row's amount is its unit price times its
                    // quantity.
                    amt += item.getPriceTaxed()*item.getQuantity();
                }
                pUtil.printDashLine();
                // Example: rows 2 × 3.5 and 1 × 1.26 give amt 8.26. That times 10 is 82.6, which
                // rounds to 83 and prints as 8.3, both in this row and in the total line.
                pUtil.printThreeColumn("合计",num+"",Math.round(amt*10f)/10f+"");
                pUtil.printLine(2);
                pUtil.printText("总计金额：" + Math.round(amt*10f)/10f+"");
                pUtil.printLine();

                pUtil.printText("优惠金额：" + Math.round(saleOrder.getDiscountedAmt()*10f)/10f+"");
                pUtil.printLine();

                // Here cash is rounded to one decimal under its own label, unlike the sale and
                // rent receipts, which print getCash() raw.
                pUtil.printText("实付金额：" + Math.round(saleOrder.getCash()*10f)/10f + "");
                pUtil.printLine();
                // The return reason is read from the sale order itself and printed after the money
                // lines, before remarks.
                pUtil.printText("退回原因：" + saleOrder.getReturnReason() + "");

                pUtil.printLine();
                pUtil.printText("备注信息：" + saleOrder.getCommen());
                pUtil.printLine();

                pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
                pUtil.printLine(4);
            }


        } catch (IOException ioe) {


        }
    }



    /**
     * Payment receipt built from the first order detail only. A null or empty detail list throws
     * from get(0); that is not an IOException, so it reaches the caller instead of being
     * swallowed.
     */
    public static void print(BluetoothSocket bluetoothSocket,AcPayOrder acPayOrder) {
        try {
            AcPayOrderDetail item = acPayOrder.getOrderDetails().get(0);
            // The title stays empty unless a known pair matches: type "1" with the deposit fee
            // type, or type "2" with the goods-payment or rent fee type. Otherwise a blank title
            // line prints and the rest of the receipt follows as usual.
            String title="";
            if("1".equals(acPayOrder.getOrderType())) {
                if ("押金".equals(item.getFeeType())) {
                    title = "押金收款单";
                }
            } else if("2".equals(acPayOrder.getOrderType())) {
                // Both fee-type checks under type "2" compare the same value, so at most one of
                // them sets the title.
                if ("货款".equals(item.getFeeType())) {
                    title = "销售收款单";
                }
                if ("租金".equals(item.getFeeType())) {
                    title = "租金收款单";
                }

            }
            // The stream is opened only after the first detail is read and the title chosen, so a
            // failure on the details happens before anything reaches the printer.
            PrintUtil pUtil = new PrintUtil(bluetoothSocket.getOutputStream(), "GBK");
            pUtil.printAlignment(1);
            pUtil.printText("演示商贸集团");
            pUtil.printLine();
            pUtil.printAlignment(1);
            pUtil.printText(title);
            pUtil.printLine(2);
            pUtil.printAlignment(0);
            pUtil.printText("单据编号：" + acPayOrder.getBillNo());
            pUtil.printLine();
            // The receipt date comes from getRegDate in full time format, not from an order date
            // as on the other receipts.
            pUtil.printText("收款日期：" + StringUtils.getFullTimeStrFormat(acPayOrder.getRegDate()));
            pUtil.printLine();
            pUtil.printText("客户名称：" + acPayOrder.getAccountName());
            pUtil.printLine();
            pUtil.printText("开票名称：" + acPayOrder.getDoclocation());
            pUtil.printLine();
            pUtil.printText("交款部门：" + acPayOrder.getDeptName());
            pUtil.printLine();
            pUtil.printText("业务员：" + acPayOrder.getRealEmpName());
            pUtil.printLine();
            pUtil.printDashLine();
            pUtil.printLine();

            // Amount, payment method, subject, fee type, handler and bank account all come from
            // the first detail. Any further details in the list are not printed.
            pUtil.printText("付款金额：" + item.getPayAmount());
            pUtil.printLine();
            pUtil.printText("付款方式：" +item.getPayWayName());
            pUtil.printLine();
            pUtil.printText("会计科目：" + item.getSubject());
            pUtil.printLine();
            pUtil.printText("费用类别：" + item.getFeeType());
            pUtil.printLine();
            pUtil.printText("经手人：" + item.getHandler());
            pUtil.printLine();
            pUtil.printText("银行账号：" + item.getBankAccount());
            pUtil.printLine();

            pUtil.printDashLine();
            pUtil.printLine();

            // Remarks and the device-clock print time close the receipt, as in the order layouts.
            pUtil.printText("备注：" + acPayOrder.getCommen());
            pUtil.printLine();

            pUtil.printText("打印时间：" + StringUtils.getFullTimeStrFormat(new Date()));
            pUtil.printLine(4);
        } catch (IOException ioe) {

        }
    }

}
