/*
 * Carries one purchase order's product, price and game role details, and can pass between Android
 * components as a Parcelable. writeToParcel writes the seven strings in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The price is
 * kept as a string in fen, and the yuan getters derive decimal values from it.
 */
package com.weldatra.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

    private String productName;//商品名字
	private String productPrice;//商品价格
	private String productDesc;//商品描述
	private String extendInfo;//透传参数
	private String gameServerId;//游戏区服
	private String serverName;//游戏区服名称
	private String roleName;//游戏角色
	public OrderInfo(){
		
	}
	
	/**
	 * Reads must follow the exact field order of writeToParcel. Adding or reordering a field in
	 * one method but not the other shifts every later value into the wrong field.
	 */
	protected OrderInfo(Parcel in) {
		productName = in.readString();
		productPrice = in.readString();
		productDesc = in.readString();
		extendInfo = in.readString();
		gameServerId = in.readString();
		serverName = in.readString();
		roleName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(productName);
		parcel.writeString(productPrice);
		parcel.writeString(productDesc);
		parcel.writeString(extendInfo);
		parcel.writeString(gameServerId);
		parcel.writeString(serverName);
		parcel.writeString(roleName);
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {

		@Override
		public OrderInfo createFromParcel(Parcel parcel) {
			return new OrderInfo(parcel);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}



	/**
	 * Returns the raw productPrice string, which the price getters below treat as an amount in
	 * fen.
	 */
	public String getAmount() {
		return productPrice;
	}

	public void setAmount(String price) {
		this.productPrice = price;
	}
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}


	/**
	 * 单位元，带小数
	 */
	public String getGoodsPriceYuan() {
		// Formats the yuan value to two decimals, so a price of "650" fen becomes "6.50".
		return String.format("%.2f",getFloatGoodsPriceYuan());
	}
	
	/**
	 * Parses the fen string and divides by 100, so "650" gives 6.5. A null or non-numeric price
	 * makes Float.valueOf throw.
	 */
	public float getFloatGoodsPriceYuan() {
		return Float.valueOf(getAmount()) / 100;
	}
	
	/**
	 * 单位分
	 */
	public String getGoodsPriceFen() {
		return  "" + getAmount();
	}

	@Override
	public String toString() {
		// Also calls the yuan getters, so productPrice must hold a number before this is called.
		return "OrderInfo{" +
				"productName='" + productName + '\'' +
				", productPrice='" + productPrice + '\'' +
				", productDesc='" + productDesc + '\'' +
				", extendInfo='" + extendInfo + '\'' +
				", gameServerId='" + gameServerId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleName='" + roleName + '\'' +
				", getGoodsPriceYuan='" + getGoodsPriceYuan() + '\'' +
				", getFloatGoodsPriceYuan='" + getFloatGoodsPriceYuan() + '\'' +
				'}';
	}
}
