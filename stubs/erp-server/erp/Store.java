// Replacement for the app's ERP server (a stand-in written from the app's own calls, not the real server):
// the data held in memory, seeded from seed.json, and what each /cwld/... path does with it.
package erp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Keeps all data in memory as the maps and lists read from /erp/seed.json, with every string that
 * starts with a yyyy-MM-dd date turned into a Date, and call answers each path by reading or
 * changing these tables. Stock items carry the link to their document: a state of rent, sale or
 * move, plus custAccount, billNo and startDate. Order lines are built from those items, and
 * deleting or confirming an order puts its items back through release. Bill numbers, file ids,
 * customer accounts, receiver ids and binding ids all come from the one counter seq, which starts
 * at 100. Results are plain maps and lists for Jackson: flag gives 1 or 0 for success, and page
 * wraps a list when start is sent.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class Store {
	static final String[] CUSTOMER = { "myName", "custCatID", "custCatName", "areaCatID", "custSource", "priceType", "docLocation",
			"manager", "telephone", "contact", "mobile", "fax", "regAddress", "commen" };
	static final String[] RECEIVER = { "custReceiver", "crno", "idno", "mobile", "telephone", "commen" };

	private final ObjectMapper om;
	private final Map<String, Object> db;
	private int seq = 100;

	Store(ObjectMapper om) throws IOException {
		this.om = om;
		try (InputStream in = Store.class.getResourceAsStream("/erp/seed.json")) {
			db = (Map<String, Object>) dates(om.readValue(in, Map.class));
		}
		Map<String, Object> version = (Map<String, Object>) db.get("version");
		try (InputStream in = Store.class.getResourceAsStream("/erp/" + version.get("apk"))) {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			in.transferTo(apk);
			version.put("seqId", addFile("AppVersion", version.get("version").toString(), version.get("versionName") + ".apk", apk.toByteArray()));
		}
		// seeded orders list their lines through the stock items that carry their bill number (a sale order may list its own)
		for (Map o : table("rentOrders")) o.put("rentOrderDetails", lines(o, this::rentLine));
		for (Map o : table("saleOrders")) o.putIfAbsent("orderDetails", lines(o, this::saleLine));
		for (Map o : table("moveOrders")) o.put("orderDetails", lines(o, it -> moveLine(it, o)));
	}

	static final Map<String, String> LISTS = Map.of("customerAction/getAllPriceType", "priceTypes", "customerAction/getCustSource", "custSources",
			"customerAction/getCustCategory", "custCategories", "customerAction/getAreaCategory", "areaCategories", "acPayOrderAction/getPayWayList",
			"payWays", "acPayOrderAction/getSubjectList", "subjects", "moveApplyOrderAction/getEmergencyList", "emergencies",
			"moveApplyOrderAction/getShippingTypeList", "shippingTypes");

	Object call(String path, Map<String, String> p, Map<String, byte[]> files, String host) throws IOException {
		Map<String, Object> j = json(p.get("json"));
		if (LISTS.containsKey(path)) return table(LISTS.get(path));
		switch (path) {
		case "userAction/login" -> {
			Map u = find("users", "name", p.get("name"));
			if (u == null || !text(u, "password").equalsIgnoreCase(String.valueOf(p.get("password")))) return map();
			return pick(u, "uid", "id", "name", "person", "departcode", "team", "isRelease");
		}
		case "userAction/updateUserPassword" -> {
			Map u = find("users", "id", p.get("uid"));
			if (u == null || empty(p.get("newPassword")) || !text(u, "password").equalsIgnoreCase(String.valueOf(p.get("oldPassword")))) return flag(false);
			u.put("password", p.get("newPassword"));
			return flag(true);
		}
		case "commonAction/clientUpdate" -> {
			Map v = (Map) db.get("version");
			return map("version", v.get("version"), "versionName", v.get("versionName"), "versionPath",
					"http://" + host + "/cwld/fileManageAction/downloadFile.action?id=" + v.get("seqId"));
		}

		case "fileManageAction/uploadFile" -> {
			if (files.get("file") == null || empty(p.get("refTable")) || empty(p.get("refKey"))) return flag(false);
			return flag(true, "id", "" + addFile(p.get("refTable"), p.get("refKey"), p.get("fileName"), files.get("file")));
		}
		case "fileManageAction/getDataByCondition" -> {
			return each(all("files", f -> eq(f.get("refTable"), j.get("refTable")) && eq(f.get("refKey"), j.get("refKey"))),
					f -> pick(f, "seqId", "refTable", "refKey", "refFileKey", "ofileName", "thisDate", "commen"));
		}
		case "fileManageAction/downloadFile" -> {
			Map f = find("files", "seqId", p.get("id"));
			return f == null ? null : new Object[] { f.get("ofileName"), f.get("data") };
		}
		case "fileManageAction/deleteDataById" -> {
			return flag(table("files").remove(find("files", "seqId", p.get("id"))));
		}

		case "moveOrderAction/getWarehouseByEmpCode", "moveOrderAction/getWarehouseByUseId", "changeOrderAction/getWarehouseByCondition" -> {
			boolean own = path.endsWith("EmpCode");
			String uid = uid(p.get("uid"));
			return each(all("warehouses", w -> (!own || uid != null && uid.equals(w.get("empCode"))) && like(p.get("warehouseName"), w, "warehouseName")),
					w -> pick(w, "warehouseCode", "warehouseName"));
		}

		case "customerAction/getDataByCondition" -> {
			return page(customers(j.get("uid"), text(j, "condition"), "myName", "custCatName", "manager", "telephone", "regAddress"), p);
		}
		case "rentOrderAction/getCustomerByEmpCode" -> {
			return page(customers(p.get("uid"), text(j, "condition"), "myName", "manager", "telephone"), p);
		}
		case "customerAction/insertData" -> {
			Map u = find("users", "uid", j.get("empCode"));
			if (u == null || empty(text(j, "myName"))) return flag(false);
			Map<String, Object> c = pick(j, CUSTOMER);
			c.putAll(map("account", "C" + (++seq), "empCode", u.get("uid"), "creator", j.get("creator"), "createTime", new Date()));
			table("customers").add(0, names(c));
			return flag(true, "message", c.get("account"));
		}
		case "customerAction/updateData" -> {
			Map c = find("customers", "account", j.get("account"));
			if (c == null || empty(text(j, "myName"))) return flag(false);
			for (String k : CUSTOMER) if (j.get(k) != null) c.put(k, j.get(k));
			names(c);
			return flag(true, "message", c.get("account"));
		}
		case "customerAction/deleteDataByAccount" -> {
			Map c = find("customers", "account", p.get("id"));
			if (c == null || !all("stock", i -> eq(i.get("custAccount"), c.get("account"))).isEmpty()) return flag(false);
			table("receivers").removeAll(all("receivers", r -> eq(r.get("custAccount"), c.get("account"))));
			return flag(table("customers").remove(c));
		}

		case "customerAction/getCustomerReceiverByCondition" -> {
			return page(all("receivers", r -> eq(r.get("custAccount"), p.get("customer"))), p);
		}
		case "customerAction/insertCustomerReceiver" -> {
			if (find("customers", "account", j.get("custAccount")) == null || empty(text(j, "custReceiver")) || empty(text(j, "mobile")))
				return flag(false, "message", "领用人信息不完整，添加失败");
			Map<String, Object> r = pick(j, RECEIVER);
			r.putAll(map("crid", ++seq, "custAccount", j.get("custAccount")));
			table("receivers").add(0, r);
			return flag(true, "message", "添加领用人成功");
		}
		case "customerAction/updateCustomerReceiver" -> {
			Map r = find("receivers", "crid", j.get("crid"));
			if (r == null || !eq(r.get("custAccount"), j.get("custAccount")) || empty(text(j, "custReceiver")) || empty(text(j, "mobile")))
				return flag(false, "message", "修改领用人失败");
			for (String k : RECEIVER) r.put(k, j.get(k));
			return flag(true, "message", "修改领用人成功");
		}
		case "customerAction/deleteDataById" -> {
			Map r = find("receivers", "crid", p.get("id"));
			for (Map i : all("stock", i -> r != null && eq(i.get("crid"), r.get("crid")))) unbind(i);
			return flag(table("receivers").remove(r));
		}
		case "customerAction/getCustReceiverByAccount" -> {
			List<Map> l = each(all("stock", i -> "rent".equals(i.get("state")) && eq(i.get("custAccount"), j.get("account"))), this::binding);
			return page(all(l, r -> like(text(j, "custrCondition"), r, "batchno", "custReceiver", "mobile")), p);
		}
		case "customerAction/insertCustrData", "customerAction/updateCustrData" -> {
			boolean insert = path.endsWith("insertCustrData");
			Map it = insert ? find("stock", "batchno", j.get("batchno")) : find("stock", "recvId", j.get("recvId"));
			Map r = find("receivers", "crid", j.get("crid"));
			if (it == null || r == null || !"rent".equals(it.get("state")) || !eq(r.get("custAccount"), it.get("custAccount"))
					|| insert == (it.get("recvId") != null)) return flag(false);
			if (insert) it.put("recvId", "R" + (++seq));
			it.putAll(map("crid", r.get("crid"), "managedate", new Date()));
			return flag(true, "id", it.get("recvId"));
		}
		case "customerAction/deleteCustrData" -> {
			Map it = find("stock", "recvId", p.get("id"));
			if (it != null) unbind(it);
			return flag(it != null);
		}
		case "customerAction/getCustBatteryByEmpCode" -> {
			String state = eq(j.get("OrderType"), 2) ? "sale" : "rent";
			List<Map> l = new ArrayList<>();
			for (Map c : customers(j.get("uid"), text(j, "condition"), "myName", "telephone")) {
				Map<Object, Map> groups = new LinkedHashMap<>();
				for (Map i : all("stock", i -> state.equals(i.get("state")) && eq(i.get("custAccount"), c.get("account")))) {
					Map line = state.equals("rent") ? rentLine(i) : saleLine(i);
					groups.computeIfAbsent(i.get("comId"), k -> map("comName", line.get("comName"), "specification", line.get("specification"),
							"prePayDay", line.get("prePayDay"), "priceTaxed", line.get("priceTaxed"), "quantity", 0)).merge("quantity", 1, Store::add);
				}
				if (!groups.isEmpty()) l.add(map("account", c.get("account"), "myName", c.get("myName"), "telephone", c.get("telephone"),
						"details", new ArrayList<>(groups.values())));
			}
			return page(l, p);
		}

		case "productAction/getProductCategory" -> {
			List<Object> whs = warehouses(p.get("userId"));
			List<Map> l = new ArrayList<>();
			for (Map pr : table("products")) {
				if (find(l, "ComCatId", pr.get("comCatId")) == null) l.add(map("ComCatId", pr.get("comCatId"), "ComCatName", pr.get("comCatName"), "quantity", 0));
				find(l, "ComCatId", pr.get("comCatId")).merge("quantity", all("stock", i -> free(i) && whs.contains(i.get("warehouseCode"))
						&& eq(i.get("comId"), pr.get("comId"))).size(), Store::add);
			}
			return whs.isEmpty() ? new ArrayList<>() : l;
		}
		case "productAction/getGroupDataByCondition", "productAction/getDataByCondition" -> {
			boolean group = path.contains("Group");
			List<Object> whs = warehouses(j.get("userId"));
			List<Map> l = new ArrayList<>();
			for (Map i : all("stock", i -> free(i) && whs.contains(i.get("warehouseCode")))) {
				Map pr = prod(i);
				if (group ? !eq(pr.get("comCatId"), j.get("comCatId")) : !eq(pr.get("comId"), j.get("comId"))) continue;
				Map row = group ? find(all(l, r -> eq(r.get("whName"), whName(i))), "comId", pr.get("comId")) : null;
				if (row == null) {
					l.add(row = pick(pr, "comId", "comCode", "comName", "specification", "unit"));
					row.putAll(map("whName", whName(i), "quantity", 0, "batchno", group ? null : i.get("batchno")));
				}
				row.merge("quantity", 1, Store::add);
			}
			return page(l, p);
		}
		case "productAction/getBatchNoFlow" -> {
			return flow(p.get("batchNo"));
		}

		case "rentOrderAction/getBillNoByUser" -> {
			return uid(p.get("uid")) == null ? flag(false) : flag(true, "message", billNo("ZL"));
		}
		case "rentOrderAction/getInventoryByBarCode" -> {
			List<Object> whs = warehouses(p.get("logId"));
			if (find("customers", "account", p.get("account")) == null) return new ArrayList<>();
			return each(all("stock", i -> free(i) && whs.contains(i.get("warehouseCode")) && code(i, p.get("barCode"))), this::inv);
		}
		case "moveOrderAction/getInventoryByBarCode" -> {
			return each(all("stock", i -> free(i) && eq(i.get("warehouseCode"), p.get("warehouseCode")) && code(i, p.get("barCode"))), this::inv);
		}
		case "rentOrderAction/getDetailForOutByBatchNo" -> {
			return each(held(p.get("batchNo"), "rent", p.get("custAccount")), this::rentLine);
		}
		case "saleOrderAction/getDetailForOutByBatchNo" -> {
			return each(held(p.get("batchNo"), "sale", p.get("custAccount")), this::saleLine);
		}
		case "changeOrderAction/getDetailForChangeByBatchNo" -> {
			List<Map> l = held(p.get("batchNo"), "rent", null);
			return l.isEmpty() ? each(held(p.get("batchNo"), "sale", null), this::saleLine) : each(l, this::rentLine);
		}

		case "rentOrderAction/insertRentOrder", "saleOrderAction/insertOrder" -> {
			boolean rent = path.startsWith("rent");
			Map<String, Object> sent = json(p.get(rent ? "rentOrder" : "order"));
			Map c = find("customers", "account", sent.get("custAccount")), u = find("users", "uid", sent.get("empCode"));
			List<Object> whs = warehouses(u == null ? null : u.get("id"));
			List<Map> l = items(jsonList(p.get("inventorys")), "batchno", i -> free(i) && whs.contains(i.get("warehouseCode")));
			if (c == null || l == null) return flag(false);
			Map<String, Object> o = order(sent, rent ? "ZL" : "XS", "1", c, u);
			Date start = rent ? date(text(o, "startDateString")) : new Date();
			o.put("orderStatus", "待收款");
			for (Map i : l) i.putAll(map("state", rent ? "rent" : "sale", "custAccount", c.get("account"), "billNo", o.get("billNo"), "startDate", start));
			if (rent) o.putAll(map("receiveDate", date(text(o, "receiveDateString")), "startDate", start, "rentOrderDetails", each(l, this::rentLine)));
			else o.putAll(map("custSource", c.get("custSource"), "manager", c.get("manager"), "receiveTel", c.get("mobile"), "orderDetails", each(l, this::saleLine)));
			table(rent ? "rentOrders" : "saleOrders").add(0, o);
			return flag(true, "message", o.get("billNo"));
		}
		case "rentOrderAction/insertRentOutOrder", "saleOrderAction/insertOutOrder" -> {
			boolean rent = path.startsWith("rent");
			Map<String, Object> sent = json(p.get(rent ? "rentOrder" : "order"));
			Map c = find("customers", "account", sent.get("custAccount"));
			List<Map> lines = jsonList(p.get(rent ? "rentOrderDetails" : "orderDetails"));
			List<Map> l = items(lines, "batchNo", i -> (rent ? "rent" : "sale").equals(i.get("state")) && c != null && eq(i.get("custAccount"), c.get("account")));
			if (c == null || l == null) return flag(false);
			Map<String, Object> o = order(sent, rent ? "TZ" : "XT", "2", c, find("users", "uid", sent.get("empCode")));
			Date back = date(text(o, "returnDateString"));
			List<Map> done = new ArrayList<>();
			for (int k = 0; k < l.size(); k++) {
				Map line = rent ? rentLine(l.get(k)) : saleLine(l.get(k));
				line.put("billNo", o.get("billNo"));
				if (rent) line.putAll(map("returnDate", back, "damages", number(lines.get(k).get("damages")), "damagesRemark", lines.get(k).get("damagesRemark")));
				done.add(line);
				release(l.get(k));
			}
			o.putAll(map("orderStatus", "已退回", "custReceiver", c.get("contact")));
			if (rent) o.putAll(map("telephone", c.get("telephone"), "returnDate", back, "returnWH", l.get(0).get("warehouseCode"), "returnWHName", whName(l.get(0)),
					"rentOrderDetails", done));
			else o.putAll(map("custSource", c.get("custSource"), "receiveTel", c.get("mobile"), "address", c.get("regAddress"), "orderDetails", done));
			table(rent ? "rentOrders" : "saleOrders").add(0, o);
			return flag(true, "id", o.get("billNo"));
		}
		case "rentOrderAction/updateRentOrder", "saleOrderAction/updateOrder" -> {
			Map o = find(path.startsWith("rent") ? "rentOrders" : "saleOrders", "billNo", p.get("billNo"));
			if (o == null || !"1".equals(o.get("orderType"))) return flag(false);
			o.putAll(map("cash", number(p.get("cash")), "change", number(p.get("change")), "orderStatus", "已收款"));
			return flag(true);
		}
		case "rentOrderAction/updateRentOutOrder" -> {
			Map o = find("rentOrders", "billNo", p.get("billNo"));
			if (o == null || !"2".equals(o.get("orderType"))) return flag(false);
			o.put("orderStatus", "已确认");
			return flag(true);
		}
		case "rentOrderAction/deleteRentOrder", "saleOrderAction/deleteOrder" -> {
			boolean rent = path.startsWith("rent");
			Map o = find(rent ? "rentOrders" : "saleOrders", "billNo", p.get("billNo"));
			if (o == null) return flag(false);
			for (Map line : (List<Map>) o.get(rent ? "rentOrderDetails" : "orderDetails")) { // the items go back where the order took them from
				Map it = find("stock", "batchno", line.get("batchNo"));
				if ("1".equals(o.get("orderType")) && it != null && eq(it.get("billNo"), o.get("billNo"))) release(it);
				if ("2".equals(o.get("orderType")) && free(it)) it.putAll(map("state", rent ? "rent" : "sale", "custAccount", o.get("custAccount"),
						"billNo", line.get("oldBillNo"), "startDate", line.get("startDate")));
			}
			return flag(table(rent ? "rentOrders" : "saleOrders").remove(o));
		}
		case "rentOrderAction/getRentOrderByGroup", "saleOrderAction/getOrderByGroup" -> {
			String uid = uid(j.get("uid"));
			return page(all(path.startsWith("rent") ? "rentOrders" : "saleOrders", o -> uid != null && eq(o.get("empCode"), uid) && same(o, j, "orderType")
					&& like(text(j, "condition"), o, "custName", "billNo", "empName")), p);
		}
		case "rentOrderAction/getRentOrderByCondition", "saleOrderAction/getOrderByCondition", "moveOrderAction/getOrderByCondition" -> {
			return all(path.startsWith("rent") ? "rentOrders" : path.startsWith("sale") ? "saleOrders" : "moveOrders", o -> eq(o.get("billNo"), j.get("billNo")));
		}

		case "moveOrderAction/insertOrder" -> {
			Map<String, Object> sent = json(p.get("order"));
			Object from = sent.get("fromWh"), to = sent.get("toWh");
			List<Map> l = items(jsonList(p.get("inventorys")), "batchno", i -> free(i) && eq(i.get("warehouseCode"), from));
			if (l == null || find("warehouses", "warehouseCode", to) == null || eq(from, to)) return flag(false);
			Map<String, Object> o = order(sent, "YK", "1", null, find("users", "uid", sent.get("empCode")));
			o.putAll(map("fromWhName", whName(from), "toWhName", whName(to), "docStatus", 0, "confirmed", -1));
			o.put("orderDetails", each(l, i -> moveLine(i, o)));
			for (Map i : l) i.putAll(map("state", "move", "warehouseCode", to, "billNo", o.get("billNo")));
			table("moveOrders").add(0, o);
			return flag(true, "message", o.get("billNo"));
		}
		case "moveOrderAction/getOrderByGroup" -> {
			String fromUid = uid(j.get("fromUid"));
			List<Object> toWhs = warehouses(j.get("toUid"));
			return page(all("moveOrders", m -> same(m, j, "orderType", "docStatus", "confirmed") && (j.get("fromUid") == null || fromUid != null
					&& eq(m.get("empCode"), fromUid)) && (j.get("toUid") == null || toWhs.contains(m.get("toWh")))), p);
		}
		case "moveOrderAction/confirmOrderData" -> {
			Map o = find("moveOrders", "billNo", p.get("billNo"));
			if (o == null || eq(o.get("confirmed"), 1)) return flag(false);
			o.put("confirmed", 1);
			for (Map line : (List<Map>) o.get("orderDetails")) {
				line.putAll(map("reqWhRemark", p.get("reqWhRemark"), "reqWhPerson", p.get("reqWhPerson"), "reqWhDate", new Date()));
				Map it = find("stock", "batchno", line.get("batchNo"));
				if (it != null && eq(it.get("billNo"), o.get("billNo"))) release(it);
			}
			return flag(true);
		}

		case "moveApplyOrderAction/insertOrder" -> {
			Map<String, Object> sent = json(p.get("order"));
			List<Map> l = jsonList(p.get("orderDetails"));
			Object from = sent.get("fromWH"), to = sent.get("toWH");
			if (l.isEmpty() || whName(from) == null || whName(to) == null) return flag(false);
			Map<String, Object> o = order(sent, "SQ", null, null, find("users", "uid", sent.get("empCode")));
			o.putAll(map("fromWHName", whName(from), "toWHName", whName(to), "shippingTypeName", val("shippingTypes", "typeCode", o.get("shippingType"), "typeName"),
					"emergencyName", val("emergencies", "typeCode", o.get("emergency"), "typeName"),
					"orderDetails", each(l, d -> pick(d, "comId", "comName", "specification", "origin", "unit", "quantity"))));
			table("moveApplyOrders").add(0, o);
			return flag(true, "message", o.get("billNo"));
		}
		case "moveApplyOrderAction/getOrderByCondition" -> {
			String uid = uid(j.get("uid"));
			return page(all("moveApplyOrders", o -> same(o, j, "billNo") && (j.get("uid") == null || eq(o.get("empCode"), uid))
					&& like(text(j, "condition"), o, "billNo", "fromWHName", "toWHName")), p);
		}
		case "moveApplyOrderAction/getProductDetailByCondition" -> {
			String cond = "%".equals(j.get("condition")) ? null : text(j, "condition");
			return each(all("products", pr -> like(cond, pr, "comName", "specification")), pr -> {
				Map<String, Object> d = pick(pr, "comId", "comName", "specification", "origin", "unit");
				d.put("quantity", all("stock", i -> free(i) && eq(i.get("comId"), pr.get("comId"))).size());
				return d;
			});
		}

		case "changeOrderAction/insertChangeOrder", "changeOrderAction/insertApplyOrder" -> {
			boolean change = path.endsWith("ChangeOrder");
			Map<String, Object> sent = json(p.get("changeOrder")), old = json(p.get("rentOrderDetail"));
			Map c = find("customers", "account", sent.get("custAccount"));
			List<Map> l = held(text(old, "batchNo"), "rent", text(sent, "custAccount"));
			if (!change && l.isEmpty()) l = held(text(old, "batchNo"), "sale", text(sent, "custAccount"));
			List<Map> fresh = change ? items(List.of(json(p.get("inventory"))), "batchno", Store::free) : null;
			if (c == null || l.isEmpty() || change && fresh == null || !change && (empty(text(sent, "applyReason")) || whName(sent.get("whCode")) == null))
				return flag(false);
			Map it = l.get(0), pr = prod(it);
			Map<String, Object> o = order(sent, change ? "HH" : "SH", change ? "1" : "2", c, find("users", "uid", sent.get("empCode")));
			o.putAll(map("custEmpCode", c.get("manager"), "telephone", c.get("telephone"), "custReceiver", c.get("contact"), "instructions", c.get("mobile"),
					"receiveAddress", c.get("regAddress"), "oldComId", pr.get("comId"), "oldBatchNo", it.get("batchno"), "oldComName", pr.get("comName"),
					"oldSpec", pr.get("specification"), "oldBillNo", it.get("billNo"), "unit", pr.get("unit"), "quantity", "1", "comId", pr.get("comId"),
					"comName", pr.get("comName"), "specification", pr.get("specification"), "docStatus", 0));
			if (change) {
				Map ni = fresh.get(0), np = prod(ni);
				o.putAll(map("whCode", it.get("warehouseCode"), "whName", whName(it), "changeDate", date(text(o, "changeDateString")), "comId", np.get("comId"),
						"comIndex", np.get("comId"), "comName", np.get("comName"), "specification", np.get("specification"), "newBatchNo", ni.get("batchno"),
						"audit", 2, "repStep", "换货完成"));
				ni.putAll(map("state", "rent", "custAccount", c.get("account"), "billNo", it.get("billNo"), "startDate", o.get("changeDate")));
				release(it);
			} else {
				o.putAll(map("whName", whName(sent.get("whCode")), "appDate", new Date(), "repDate", new Date(), "audit", 0, "repStep", "售后申请"));
			}
			table("changeOrders").add(0, o);
			return flag(true, "message", o.get("billNo"));
		}
		case "changeOrderAction/getChangeOrderByCondition" -> {
			String uid = uid(j.get("uid"));
			return page(all("changeOrders", o -> same(o, j, "billNo", "orderType", "audit", "docStatus", "empCode") && (j.get("uid") == null
					|| eq(o.get("empCode"), uid)) && like(text(j, "condition"), o, "custName", "billNo", "specification", "oldSpec", "oldBatchNo", "newBatchNo")), p);
		}
		case "changeOrderAction/updateChangeOrder" -> {
			Map o = find("changeOrders", "billNo", p.get("billNo"));
			if (o == null || !eq(o.get("docStatus"), 0) || empty(p.get("repStep"))) return flag(false);
			o.putAll(map("repStep", p.get("repStep"), "advPerson", p.get("advPerson"), "advDate", new Date(), "repDate", new Date(), "returnDate", new Date(),
					"docStatus", 1));
			return flag(true);
		}
		case "changeOrderAction/deleteChangeOrder" -> {
			Map o = find("changeOrders", "billNo", p.get("billNo"));
			if (o != null && "1".equals(o.get("orderType"))) { // the exchanged items go back where they were
				Map ni = find("stock", "batchno", o.get("newBatchNo")), oi = find("stock", "batchno", o.get("oldBatchNo"));
				if (free(oi)) oi.putAll(map("state", "rent", "custAccount", ni.get("custAccount"), "billNo", ni.get("billNo"), "startDate", ni.get("startDate")));
				release(ni);
			}
			return flag(table("changeOrders").remove(o));
		}

		case "acPayOrderAction/insertOrder" -> {
			Map<String, Object> o = json(p.get("order")), d = json(p.get("detail"));
			Map c = find("customers", "account", o.get("account")), way = find("payWays", "payWayID", d.get("payWayID")),
					subject = find("subjects", "code", d.get("code")), u = find("users", "uid", o.get("empCode"));
			if (c == null || way == null || subject == null || u == null || number(d.get("payAmount")) <= 0) return flag(false);
			o = order(o, "SK", null, null, u);
			o.putAll(map("regDate", date(text(o, "regDateString")), "accountName", c.get("myName"), "deptName", val("departments", "deptCode", o.get("deptCode"), "deptName"),
					"payTypeName", "1".equals(o.get("payType")) ? "收款" : "付款"));
			d = pick(d, "feeType", "payAmount", "payWayID", "code", "handler");
			d.putAll(map("rowId", 1, "payWayName", way.get("payWayName"), "bankAccount", way.get("bankAccount"), "subject", subject.get("subject")));
			o.put("orderDetails", List.of(d));
			table("acPayOrders").add(0, o);
			return flag(true, "message", o.get("billNo"));
		}
		case "acPayOrderAction/getOrderByCondition" -> {
			String uid = uid(j.get("uid"));
			return page(all("acPayOrders", o -> uid != null && eq(o.get("empCode"), uid) && same(o, j, "orderType")
					&& same(((List<Map>) o.get("orderDetails")).get(0), j, "feeType") && like(text(j, "condition"), o, "billNo", "realEmpName", "accountName")), p);
		}
		case "acPayOrderAction/getDepartmentByLogid" -> {
			Map u = find("users", "id", p.get("uid"));
			return u == null || u.get("departcode") == null ? new ArrayList<>() : all("departments", d -> text(d, "deptCode").startsWith(text(u, "departcode")));
		}
		default -> {
			return null;
		}
		}
	}

	// ---- the stock: each item is one battery with its batch number; state "" is in stock, else rent, sale or move

	Map<String, Object> prod(Map it) {
		return find("products", "comId", it.get("comId"));
	}

	Map<String, Object> inv(Map it) { // a stock item in the key spelling of the app's Inventory
		Map pr = prod(it);
		Map<String, Object> r = pick(pr, "comName", "specification", "unit", "origin", "price8", "price9", "priceTaxed", "prepayday", "comCatId", "comCatName");
		r.putAll(map("comid", pr.get("comId"), "comcode", pr.get("comCode"), "comIndex", pr.get("comId"), "barcode", it.get("barcode"), "batchno", it.get("batchno"),
				"quantity", "1", "warehouseCode", it.get("warehouseCode"), "whName", whName(it), "prodate", it.get("prodate"), "validity", it.get("validity"),
				"indate", it.get("indate"), "status", "在库"));
		return r;
	}

	Map<String, Object> line(Map it) { // an order line of one item, in the key spelling of RentOrderDetail/SaleOrderDetail
		Map<String, Object> r = pick(prod(it), "comId", "comName", "specification", "unit", "origin", "priceTaxed");
		r.putAll(map("comindex", it.get("comId"), "batchNo", it.get("batchno"), "barCode", it.get("barcode"), "quantity", 1, "warehouseCode", it.get("warehouseCode"),
				"whName", whName(it), "validity", it.get("validity"), "proDate", it.get("prodate"), "custAccount", it.get("custAccount"),
				"custName", val("customers", "account", it.get("custAccount"), "myName"), "billNo", it.get("billNo"), "oldBillNo", it.get("billNo"), "startDate", it.get("startDate")));
		return r;
	}

	Map<String, Object> rentLine(Map it) {
		Map<String, Object> r = line(it), pr = prod(it);
		double day = number(pr.get("price9")), days = number(pr.get("prepayday"));
		r.putAll(map("priceTaxed", day, "prePayDay", pr.get("prepayday"), "prePayAmt", day * days, "amountTaxed", day * days, "settlePrice", pr.get("price8"),
				"settleAmt", pr.get("price8")));
		return r;
	}

	Map<String, Object> saleLine(Map it) {
		Map<String, Object> r = line(it);
		r.put("amountTaxed", r.get("priceTaxed"));
		return r;
	}

	Map<String, Object> moveLine(Map it, Map order) {
		Map<String, Object> r = line(it);
		r.putAll(map("billNo", order.get("billNo"), "warehouseCode", order.get("fromWh"), "warehouseName", whName(order.get("fromWh")), "reqWhCode",
				order.get("toWh"), "reqWhName", whName(order.get("toWh")), "custAccount", null, "custName", null, "oldBillNo", null, "startDate", null));
		return r;
	}

	Map<String, Object> binding(Map it) { // a rented item with its receiver, in the key spelling of CustReceiver
		Map<String, Object> pr = prod(it), r = find("receivers", "crid", it.get("crid"));
		Map<String, Object> row = r == null ? map() : pick(r, "crid", "custReceiver", "crno", "idno", "mobile", "telephone");
		row.putAll(map("custAccount", it.get("custAccount"), "billNo", it.get("billNo"), "batchno", it.get("batchno"), "comName", pr.get("comName"),
				"specif", pr.get("specification"), "startdate", it.get("startDate"), "managedate", it.get("managedate"), "recvId", it.get("recvId")));
		return row;
	}

	List<Map> flow(String code) { // every document that moved one battery, after its stock-in
		Map it = find("stock", "batchno", code);
		if (it == null) return new ArrayList<>();
		Map pr = prod(it);
		List<Map> l = new ArrayList<>(List.of(step(it, pr, map("orderDate", it.get("indate"), "billName", "入库", "docStatus", "已入库"), null, whName(it))));
		String[][] docs = { { "rentOrders", "rentOrderDetails", "出租单", "退租单" }, { "saleOrders", "orderDetails", "销售出库单", "销售退回单" }, { "moveOrders", "orderDetails", "移库单" } };
		for (String[] doc : docs)
			for (Map o : table(doc[0]))
				for (Map line : (List<Map>) o.getOrDefault(doc[1], List.of()))
					if (code.equals(line.get("batchNo"))) {
						boolean move = doc.length == 3, out = "1".equals(o.get("orderType"));
						Map e = step(it, pr, o, move ? o.get("empName") : o.get("custName"), move ? o.get("toWhName") : out ? o.get("custName") : whName(line.get("warehouseCode")));
						e.putAll(map("billName", doc[move ? 2 : out ? 2 : 3], "pricetaxed", line.get("priceTaxed"), "amount", line.get("amountTaxed"), "docStatus",
								move ? (eq(o.get("confirmed"), 1) ? "已确认" : "待确认") : o.get("orderStatus"), "nextFlowName", move && !eq(o.get("confirmed"), 1) ? "移库收到确认" : null));
						l.add(e);
					}
		for (Map o : table("changeOrders"))
			if (code.equals(o.get("oldBatchNo")) || code.equals(o.get("newBatchNo")))
				l.add(step(it, pr, map("orderDate", o.get("orderDate"), "billNo", o.get("billNo"), "billName", "1".equals(o.get("orderType")) ? "换货单" : "售后申请单",
						"docStatus", o.get("repStep"), "empName", o.get("empName")), o.get("custName"), code.equals(o.get("newBatchNo")) ? o.get("custName") : o.get("whName")));
		l.sort(Comparator.comparing(e -> (Date) e.get("orderDate"), Comparator.nullsFirst(Comparator.naturalOrder())));
		return l;
	}

	Map step(Map it, Map pr, Map o, Object who, Object where) {
		Map<String, Object> e = pick(o, "orderDate", "billNo", "billName", "docStatus", "empName", "realEmpName", "docPerson");
		e.putAll(map("myName", who, "origin", where, "batchNo", it.get("batchno"), "comName", pr.get("comName"), "specification", pr.get("specification"),
				"unit", pr.get("unit"), "quantity", 1));
		return e;
	}

	/** The stock items named by the sent lines under key, each passing ok; null when none is sent or one fails. */
	List<Map> items(List<Map> sent, String key, Predicate<Map> ok) {
		List<Map> l = new ArrayList<>();
		for (Map s : sent) {
			Map it = find("stock", "batchno", s.get(key));
			if (it == null || !ok.test(it) || l.contains(it)) return null;
			l.add(it);
		}
		return l.isEmpty() ? null : l;
	}

	List<Map> held(String code, String state, String cust) {
		return all("stock", i -> state.equals(i.get("state")) && code(i, code) && (cust == null || eq(i.get("custAccount"), cust)));
	}

	static boolean code(Map it, String code) {
		return code != null && (code.equals(it.get("batchno")) || code.equals(it.get("barcode")));
	}

	static boolean free(Map it) {
		return it != null && empty(text(it, "state"));
	}

	static void release(Map it) {
		unbind(it);
		it.put("state", "");
		for (String k : new String[] { "custAccount", "billNo", "startDate" }) it.remove(k);
	}

	static void unbind(Map it) {
		for (String k : new String[] { "recvId", "crid", "managedate" }) it.remove(k);
	}

	// ---- people, customers, warehouses

	String uid(Object logid) { // the business code (userId) of the account whose login id the app sends
		Map u = find("users", "id", logid);
		return u == null ? null : text(u, "uid");
	}

	List<Object> warehouses(Object logid) {
		String uid = uid(logid);
		List<Object> l = new ArrayList<>();
		for (Map w : table("warehouses")) if (uid != null && uid.equals(w.get("empCode"))) l.add(w.get("warehouseCode"));
		return l;
	}

	List<Map> customers(Object logid, String cond, String... keys) {
		String uid = uid(logid);
		return all("customers", c -> uid != null && uid.equals(c.get("empCode")) && like(cond, c, keys));
	}

	Map names(Map c) {
		Map cat = find("custCategories", "custCatID", c.get("custCatID")), area = find("areaCategories", "areaCatID", c.get("areaCatID")),
				price = find("priceTypes", "priceType", c.get("priceType"));
		c.putAll(map("custCatName", cat == null ? c.get("custCatName") : cat.get("custCatName"), "areaCatName", area == null ? null : area.get("areaCatName"),
				"priceName", price == null ? null : price.get("priceName")));
		return c;
	}

	Object whName(Object codeOrItem) {
		return val("warehouses", "warehouseCode", codeOrItem instanceof Map ? ((Map) codeOrItem).get("warehouseCode") : codeOrItem, "warehouseName");
	}

	Object val(String table, String key, Object value, String field) {
		Map row = find(table, key, value);
		return row == null ? null : row.get(field);
	}

	/** A new order from what the app sent, with a new bill number and the names the app reads. */
	Map<String, Object> order(Map<String, Object> sent, String prefix, String type, Map c, Map u) {
		Map<String, Object> o = new LinkedHashMap<>(sent);
		o.values().removeIf(v -> v instanceof Map || v instanceof List || v instanceof Long); // nested beans and dates sent as epoch numbers
		o.putAll(map("billNo", billNo(prefix), "orderDate", new Date(), "empName", u == null ? null : u.get("person")));
		if (type != null) o.put("orderType", type);
		if (c != null) o.putAll(map("custAccount", c.get("account"), "custName", c.get("myName")));
		return o;
	}

	String billNo(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
	}

	long addFile(String table, String key, String name, byte[] data) {
		table("files").add(0, map("seqId", (long) ++seq, "refTable", table, "refKey", key, "refFileKey", key, "ofileName", name, "thisDate", new Date(), "data", data));
		return seq;
	}

	List<Map> lines(Map o, java.util.function.Function<Map, Map> line) {
		return each(all("stock", i -> eq(i.get("billNo"), o.get("billNo"))), line);
	}

	// ---- small helpers

	List<Map<String, Object>> table(String name) {
		return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	Map<String, Object> find(String table, String key, Object value) {
		return find((List) table(table), key, value);
	}

	static Map<String, Object> find(List<Map> l, String key, Object value) {
		for (Map m : l) if (eq(m.get(key), value)) return m;
		return null;
	}

	/** The rows that pass, in table order (new customers, receivers and orders are put first). */
	List<Map> all(String table, Predicate<Map> ok) {
		return all((List) table(table), ok);
	}

	static List<Map> all(List<Map> l, Predicate<Map> ok) {
		List<Map> r = new ArrayList<>();
		for (Map m : l) if (ok.test(m)) r.add(m);
		return r;
	}

	static Object add(Object a, Object b) {
		return (Integer) a + (Integer) b;
	}

	static List<Map> each(List<Map> l, java.util.function.Function<Map, Map> f) {
		List<Map> r = new ArrayList<>();
		for (Map m : l) r.add(f.apply(m));
		return r;
	}

	/** The paged object the app reads when it sent start/limit, the bare array otherwise. */
	static Object page(List<Map> l, Map<String, String> p) {
		if (p.get("start") == null) return l;
		int start = Math.max(0, (int) number(p.get("start"))), limit = p.get("limit") == null ? 20 : Math.max(1, (int) number(p.get("limit"))), n = l.size();
		return map("curPage", start / limit + 1, "pageRow", limit, "totalPage", (n + limit - 1) / limit, "totalRow", n, "data",
				new ArrayList<>(l.subList(Math.min(start, n), Math.min(start + limit, n))));
	}

	static boolean same(Map row, Map sent, String... keys) {
		for (String k : keys) if (sent.get(k) != null && !eq(row.get(k), sent.get(k))) return false;
		return true;
	}

	static boolean like(String cond, Map m, String... keys) {
		if (empty(cond)) return true;
		for (String k : keys) if (m.get(k) != null && m.get(k).toString().contains(cond.trim())) return true;
		return false;
	}

	static boolean eq(Object a, Object b) {
		return a != null && b != null && a.toString().equals(b.toString());
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static String text(Map m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? null : v.toString();
	}

	static double number(Object v) {
		try {
			return v == null ? 0 : Double.parseDouble(v.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, Object> flag(boolean ok, Object... kv) {
		Map<String, Object> r = map("flag", ok ? 1 : 0);
		r.putAll(map(kv));
		return r;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> pick(Map m, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys) if (m.containsKey(k)) r.put(k, m.get(k));
		return r;
	}

	Map<String, Object> json(String text) throws IOException {
		return empty(text) ? new LinkedHashMap<>() : (Map<String, Object>) om.readValue(text, Map.class);
	}

	List<Map> jsonList(String text) throws IOException {
		return empty(text) ? new ArrayList<>() : (List<Map>) om.readValue(text, List.class);
	}

	static Date date(String s) {
		if (s != null) for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
			try {
				return new SimpleDateFormat(f).parse(s.trim());
			} catch (ParseException e) {
				// try the next form
			}
		return new Date();
	}

	/** Seed values written as yyyy-MM-dd become dates (sent to the app as {"time": ms}). */
	static Object dates(Object o) {
		if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
			e.setValue(e.getValue() instanceof String && ((String) e.getValue()).matches("\\d{4}-\\d\\d-\\d\\d.*") ? date((String) e.getValue()) : dates(e.getValue()));
		if (o instanceof List) ((List<Object>) o).replaceAll(Store::dates);
		return o;
	}
}
