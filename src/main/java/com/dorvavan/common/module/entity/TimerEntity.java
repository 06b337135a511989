/*
 * Holds one day's state for DorvavanCalendar, which makes, clears and redraws these objects; the
 * class itself has no logic.
 */
package com.dorvavan.common.module.entity;

/**
 * One bookable day in the order calendar: its time, places left and price, the text shown under
 * it with the colours of both lines, and whether the user picked it.
 */
public class TimerEntity {
	private int id;
	/**
	 * Start of the day in epoch milliseconds, as DorvavanCalendar sets it.
	 */
	private long timer;
	private int number;
	/**
	 * DorvavanCalendar sets -1 for a day that has no price yet.
	 */
	private int price;
	private String desc;
	/**
	 * These colour ints are used only when choose is false; a chosen day is drawn in fixed
	 * colours.
	 */
	private int timerColor;
	private int descColor;
	private boolean choose;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTimerColor() {
		return timerColor;
	}

	public void setTimerColor(int timerColor) {
		this.timerColor = timerColor;
	}

	public int getDescColor() {
		return descColor;
	}

	public void setDescColor(int descColor) {
		this.descColor = descColor;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
