package com.prirovex.milyoncu.model;

/**
 * Prize is the encapsulation for a price in the game. 
 * Each prize carries one or more items, each one with a name and a value.
 */
public class Prize {
	
	private int level;
	private int amount;
	private int count;
	private String label;
	private boolean safe = false;
	
	public Prize(int level, int amount, int count, boolean safe, String label) {
		this.level = level;
		this.amount = amount;
		this.count = count;
		this.safe = safe;
		this.label = label;
	}

	public boolean isSafe(){
		return safe;
	}
	
	/**
	 * With count 3, amount 500 and label X this gives "3 x 500 X". With count 1 it gives "500 X".
	 */
	public String describe(){
		StringBuilder desc = new StringBuilder();
		if(count > 1){
			desc.append(count + " x ");
		}
		desc.append(amount + " " + label);
		return desc.toString();
	}
	
	public String formatTotal(){
		return getTotal() + " " + label;
	}
	
	public int getAmount() {
		return amount;
	}
	
	/**
	 * For example 3 items of 500 give 1500.
	 */
	public int getTotal(){
		return amount * count;
	}

	public int getLevel() {
		return level;
	}
}
