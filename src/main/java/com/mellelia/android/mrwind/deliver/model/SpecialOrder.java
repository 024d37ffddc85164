/*
 * Holds one order's data (times, amounts, coordinates, addresses, contacts, the two users, shops,
 * remark and flag fields) and carries it between Android components as a Parcelable. writeToParcel
 * writes each field in a fixed sequence, and the private Parcel constructor, called through
 * CREATOR, reads them back in that same sequence. The two sequences must stay in step: a field
 * added to one must be added at the same position in the other, or every later field is read from
 * the wrong bytes. Nested objects travel through their own Parcelable code. The remaining methods
 * are plain getters and setters with no checks.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialOrder implements Parcelable {
	private String id;
	private String status;
	private String closed_reason;
	private String create_at;
	private String finish_at;
	private String adopt_at;
	private String expect_at;
	/**
	 * Unlike the other *_at fields, which are strings, this is an Arrive object and is parcelled
	 * with writeParcelable.
	 */
	private Arrive arrive_at;
	/**
	 * The money-like values are floats and are written with writeFloat and read with readFloat.
	 */
	private float tip;
	private float order_allowance;
	private float money;
	private float imprest;
	private String order_latitude;
	private String order_longitude;
	private String distance;
	private Address to_address;
	private String to_name;
	private String to_telephone;
	private User deliver;
	private User creator;
	private String remark_type;
	private String remark_content;

	private String recommended;
	private Shop shop;
	/**
	 * Starts as an empty list because the Parcel constructor fills this existing list in place
	 * with readTypedList rather than assigning a new one.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	private String from_location;
	/**
	 * Starts as an empty list for the same reason as shops: readStringList fills it in place.
	 */
	private ArrayList<String> content = new ArrayList<String>();
	private String type;
	private Address from_address;
	private float insurance;
	private String from_name;
	private String from_telephone;
	private float paid_money;
	private String desc;
	private String pay_type;

    /**
     * Each of these three flags is parcelled as a single byte.
     */
    private boolean is_emergency;
    private boolean is_specified;
    private boolean need_captcha;

    private String shop_type;

    private OrderType order_type;


	/**
	 * Android looks up this static field by name to rebuild SpecialOrder objects, and arrays of
	 * them, from a Parcel.
	 */
	public static final Parcelable.Creator<SpecialOrder> CREATOR = new Parcelable.Creator<SpecialOrder>() {

		@Override
		public SpecialOrder createFromParcel(Parcel source) {
			return new SpecialOrder(source);
		}

		@Override
		public SpecialOrder[] newArray(int size) {
			return new SpecialOrder[size];
		}
	};

	/**
	 * Builds an empty order whose fields are then set one by one through the setters.
	 */
	public SpecialOrder() {

	}

	/**
	 * Reads each field in exactly the order writeToParcel wrote them; nested Parcelables get their
	 * own class's loader so their classes can be found.
	 */
	private SpecialOrder(Parcel in) {
		this.id = in.readString();
		this.status = in.readString();
		this.closed_reason = in.readString();
		this.create_at = in.readString();
		this.finish_at = in.readString();
		this.adopt_at = in.readString();
		this.expect_at = in.readString();
		this.arrive_at = in.readParcelable(Arrive.class.getClassLoader());
		this.tip = in.readFloat();
		this.order_allowance = in.readFloat();
		this.money = in.readFloat();
		this.imprest = in.readFloat();
		this.order_latitude = in.readString();
		this.order_longitude = in.readString();
		this.distance = in.readString();
		this.to_address = in.readParcelable(Address.class.getClassLoader());
		this.to_name = in.readString();
		this.to_telephone = in.readString();
		// creator is read before deliver, matching the write order, even though the fields are
		// declared the other way round.
		this.creator = in.readParcelable(User.class.getClassLoader());
		this.deliver = in.readParcelable(User.class.getClassLoader());
		this.shop = in.readParcelable(Shop.class.getClassLoader());
		this.remark_type = in.readString();
		this.remark_content = in.readString();
		this.recommended = in.readString();

		// Reads the count and then each Shop through Shop.CREATOR, appending them to the list made
		// at the field declaration.
		in.readTypedList(this.shops, Shop.CREATOR);

		this.from_location = in.readString();
		in.readStringList(this.content);

		this.type = in.readString();
		this.from_address = in.readParcelable(Address.class.getClassLoader());
		this.insurance = in.readFloat();
		this.from_name = in.readString();
		this.from_telephone = in.readString();
		this.paid_money = in.readFloat();
		this.desc = in.readString();
		this.pay_type = in.readString();

        // Any nonzero byte becomes true, so the 1 written for true reads back as true and 0 as
        // false.
        this.is_emergency = in.readByte() != 0;
        this.is_specified = in.readByte() != 0;
        this.need_captcha = in.readByte() != 0;

        this.shop_type = in.readString();

        // order_type is the last value in the parcel, after shop_type.
        this.order_type = in.readParcelable(OrderType.class.getClassLoader());
    }

	@Override
	public int describeContents() {
		// Returns 0 because the object carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.status);
		dest.writeString(this.closed_reason);
		dest.writeString(this.create_at);
		dest.writeString(this.finish_at);
		dest.writeString(this.adopt_at);
		dest.writeString(this.expect_at);
		dest.writeParcelable(this.arrive_at, flags);
		dest.writeFloat(this.tip);
		dest.writeFloat(this.order_allowance);
		dest.writeFloat(this.money);
		dest.writeFloat(this.imprest);
		dest.writeString(this.order_latitude);
		dest.writeString(this.order_longitude);
		dest.writeString(this.distance);
		dest.writeParcelable(this.to_address, flags);
		dest.writeString(this.to_name);
		dest.writeString(this.to_telephone);
		// Writes creator before deliver so that the constructor's reads line up.
		dest.writeParcelable(this.creator, flags);
		dest.writeParcelable(this.deliver, flags);
		dest.writeParcelable(this.shop, flags);
		dest.writeString(this.remark_type);
		dest.writeString(this.remark_content);
		dest.writeString(this.recommended);

		// Writes the element count followed by each Shop's own parcel data.
		dest.writeTypedList(shops);

		dest.writeString(this.from_location);
		// Writes the string count and then each string; the constructor reads this back into
		// content.
		dest.writeStringList(this.content);

		dest.writeString(this.type);
		dest.writeParcelable(this.from_address, flags);
		dest.writeFloat(this.insurance);
		dest.writeString(this.from_name);
		dest.writeString(this.from_telephone);
		dest.writeFloat(this.paid_money);
		dest.writeString(this.desc);
		dest.writeString(this.pay_type);

        // true is written as 1 and false as 0, one byte per flag.
        dest.writeByte((byte)(this.is_emergency ? 1 : 0));
        dest.writeByte((byte)(this.is_specified ? 1 : 0));
        dest.writeByte((byte)(this.need_captcha ? 1 : 0));

        dest.writeString(this.shop_type);

        dest.writeParcelable(this.order_type, flags);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public String getExpect_at() {
		return expect_at;
	}

	public void setExpect_at(String expect_at) {
		this.expect_at = expect_at;
	}

	public String getOrder_latitude() {
		return order_latitude;
	}

	public void setImprest(float imprest) {
		this.imprest = imprest;
	}

	public float getImprest() {
		return imprest;
	}

	public void setOrder_latitude(String order_latitude) {
		this.order_latitude = order_latitude;
	}

	public String getOrder_longitude() {
		return order_longitude;
	}

	public void setOrder_longitude(String order_longitude) {
		this.order_longitude = order_longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Address getTo_address() {
		return to_address;
	}

	public void setTo_address(Address to_address) {
		this.to_address = to_address;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	public String getTo_telephone() {
		return to_telephone;
	}

	public void setTo_telephone(String to_telephone) {
		this.to_telephone = to_telephone;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public User getDeliver() {
		return deliver;
	}

	public void setDeliver(User deliver) {
		this.deliver = deliver;
	}

	public String getRemark_type() {
		return remark_type;
	}

	public void setRemark_type(String remark_type) {
		this.remark_type = remark_type;
	}

	public String getRemark_content() {
		return remark_content;
	}

	public void setRemark_content(String remark_content) {
		this.remark_content = remark_content;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it appear in this order and in any
	 * later parcel.
	 */
	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}

	public String getFrom_location() {
		return from_location;
	}

	public void setFrom_location(String from_location) {
		this.from_location = from_location;
	}

	/**
	 * Like getShops, returns the stored list itself rather than a copy.
	 */
	public ArrayList<String> getContent() {
		return content;
	}

	public void setContent(ArrayList<String> content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Address getFrom_address() {
		return from_address;
	}

	public void setFrom_address(Address from_address) {
		this.from_address = from_address;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getFrom_telephone() {
		return from_telephone;
	}

	public void setFrom_telephone(String from_telephone) {
		this.from_telephone = from_telephone;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public float getTip() {
		return tip;
	}

	public void setTip(float tip) {
		this.tip = tip;
	}

	public float getOrder_allowance() {
		return order_allowance;
	}

	public void setOrder_allowance(float order_allowance) {
		this.order_allowance = order_allowance;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getInsurance() {
		return insurance;
	}

	public void setInsurance(float insurance) {
		this.insurance = insurance;
	}

	public float getPaid_money() {
		return paid_money;
	}

	public void setPaid_money(float paid_money) {
		this.paid_money = paid_money;
	}

	public Arrive getArrive_at() {
		return arrive_at;
	}

	public void setArrive_at(Arrive arrive_at) {
		this.arrive_at = arrive_at;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public void setFinish_at(String finish_at) {
		this.finish_at = finish_at;
	}

	public String getFinish_at() {
		return finish_at;
	}

	public void setClosed_reason(String closed_reason) {
		this.closed_reason = closed_reason;
	}

	public String getClosed_reason() {
		return closed_reason;
	}

	public void setAdopt_at(String adopt_at) {
		this.adopt_at = adopt_at;
	}

	public String getAdopt_at() {
		return adopt_at;
	}

    /**
     * The accessor names keep the is_ prefix of the field, giving the doubled "isIs" form.
     */
    public boolean isIs_emergency() {
        return is_emergency;
    }

    public void setIs_emergency(boolean is_emergency) {
        this.is_emergency = is_emergency;
    }

    public boolean isIs_specified() {
        return is_specified;
    }

    public void setIs_specified(boolean is_specified) {
        this.is_specified = is_specified;
    }

    public boolean isNeed_captcha() {
        return need_captcha;
    }

    public void setNeed_captcha(boolean need_captcha) {
        this.need_captcha = need_captcha;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public OrderType getOrder_type() {
        return order_type;
    }

    public void setOrder_type(OrderType order_type) {
        this.order_type = order_type;
    }
}
