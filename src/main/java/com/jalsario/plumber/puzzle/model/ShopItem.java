/*
 * Holds one store entry: SKU, hint count, description and price, all fixed at construction. Only
 * the enabled flag can change, and it starts true.
 */
package com.jalsario.plumber.puzzle.model;

public class ShopItem {

  private final String itemSku;
  private final int hintsCount;
  private final String itemDescription;
  /**
   * Price is kept as display text and never parsed.
   */
  private final String itemPrice;
  private boolean isEnabled = true;

  public ShopItem(String sku, int count, String description, String price) {
    itemSku = sku;
    hintsCount = count;
    itemDescription = description;
    itemPrice = price;
  }

  public String getItemSku() {
    return itemSku;
  }

  public int getHintsCount() {
    return hintsCount;
  }

  public String getItemDescription() {
    return itemDescription;
  }

  public String getItemPrice() {
    return itemPrice;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean enabled) {
    isEnabled = enabled;
  }
}
