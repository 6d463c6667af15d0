/*
 * Holds a batch-number flow record of seventeen fields: one date, fourteen strings, an int
 * quantity and two floats. Jackson fills it from JSON through the setters, and the order date is
 * converted by DateDeserialize. The class also implements Parcelable so a record can be passed
 * between Android components. writeToParcel writes every field in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a new instance through the
 * setters. The two sequences must change together, because a Parcel carries no field names.
 */
package com.team.android.cwdc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * With ignoreUnknown set, JSON properties that have no matching setter are skipped instead of
 * making Jackson fail the whole record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchNoFlow extends BaseEntity implements Parcelable {

	private Date orderDate;

	private String billNo;

	private String myName;

	private String comName;

	private String batchNo;

	private String origin;

	private String specification;

	private String unit;

	/**
	 * As a primitive int it reads 0 when the JSON omits it, so a missing quantity cannot be told
	 * apart from a real zero.
	 */
	private int quantity;

	private float pricetaxed;

	/**
	 * Kept as received; nothing here computes it from quantity and pricetaxed, so it may differ
	 * from their product.
	 */
	private float amount;

	private String billName;

	private String docStatus;

	private String nextFlowName;
	
	private String empName;
	
	private String realEmpName;

	/**
	 * The field starts with a capital letter, but Jackson reaches it only through getDocPerson and
	 * setDocPerson, so the accessor names decide the JSON property.
	 */
	private String DocPerson;

	public Date getOrderDate() {
		return orderDate;
	}

	/**
	 * The annotation sits on the setter, so Jackson uses DateDeserialize for this property when it
	 * reads JSON.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getOrigin() {
		return origin;
	}
	
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	
	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public float getPricetaxed() {
		return pricetaxed;
	}

	public void setPricetaxed(float pricetaxed) {
		this.pricetaxed = pricetaxed;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public String getDocStatus() {
		return docStatus;
	}

	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}

	public String getNextFlowName() {
		return nextFlowName;
	}

	public void setNextFlowName(String nextFlowName) {
		this.nextFlowName = nextFlowName;
	}

	public String getDocPerson() {
		return DocPerson;
	}

	public void setDocPerson(String docPerson) {
		DocPerson = docPerson;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getRealEmpName() {
		return realEmpName;
	}

	public void setRealEmpName(String realEmpName) {
		this.realEmpName = realEmpName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the wire format that createFromParcel follows. Adding, removing or
	 * reordering a field on only one side shifts every later read onto the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as a Serializable, so a record without an order date is parcelled as null.
		dest.writeSerializable(this.orderDate);
		dest.writeString(this.billNo);
		dest.writeString(this.myName);
		dest.writeString(this.comName);
		dest.writeString(this.batchNo);
		dest.writeString(this.origin);
		dest.writeString(this.specification);
		dest.writeString(this.unit);
		// The primitives sit between strings, so the int must be read with readInt and the two
		// floats with readFloat at exactly these positions, or the following strings are misread.
		dest.writeInt(this.quantity);
		dest.writeFloat(this.pricetaxed);
		dest.writeFloat(this.amount);
		dest.writeString(this.billName);
		dest.writeString(this.docStatus);
		dest.writeString(this.nextFlowName);
		// These last three go in the order DocPerson, realEmpName, empName, which differs from
		// their declaration order; the reader matches this write order, not the field list.
		dest.writeString(this.DocPerson);
		dest.writeString(this.realEmpName);
		dest.writeString(this.empName);
	}
	
	
	
	
	
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and keep that name.
     */
    public static final Parcelable.Creator<BatchNoFlow> CREATOR = new Parcelable.Creator<BatchNoFlow>(){  
        
        // The record is rebuilt through a new instance and the setters, in the order the fields
        // were written. Null strings written earlier come back as null.
        public BatchNoFlow createFromParcel(Parcel source){
        	BatchNoFlow bean = new BatchNoFlow();
        	// Restores the date written first; a record parcelled without one stays null.
        	bean.setOrderDate((Date) source.readSerializable());
        	bean.setBillNo(source.readString());
        	bean.setMyName(source.readString());
        	bean.setComName(source.readString());
        	bean.setBatchNo(source.readString());
            bean.setOrigin(source.readString());
        	bean.setSpecification(source.readString());
        	bean.setUnit(source.readString());
        	// The int and the two floats are read at the same positions where writeToParcel wrote
        	// them, between billName-side strings.
        	bean.setQuantity(source.readInt());
        	bean.setPricetaxed(source.readFloat());
        	bean.setAmount(source.readFloat());
            bean.setBillName(source.readString());
        	bean.setDocStatus(source.readString());
        	bean.setNextFlowName(source.readString());
        	bean.setDocPerson(source.readString());
        	bean.setRealEmpName(source.readString());
        	bean.setEmpName(source.readString());
        	return bean;
        }  
       
        // Returns an array of the requested size with every slot null, for Parcel code that needs
        // a typed array.
        public BatchNoFlow[] newArray(int size) {  
            return new BatchNoFlow[size];  
        }  
    }; 
}
