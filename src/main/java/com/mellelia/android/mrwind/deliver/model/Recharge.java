package com.mellelia.android.mrwind.deliver.model;

/**
 * A top-up of the virtual balance. It has only the fields of Order (create_time, amount).
 */
public class Recharge extends Order {
}
