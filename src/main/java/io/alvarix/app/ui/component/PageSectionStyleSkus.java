/*
 * Builds the style for a section that lists SKUs; the base class reads the whole map, and parse
 * takes every other value from its "skus" sub-map. Text styles for title, prices and ratings, the
 * rating paddings, and the nested cart button, cell, sku, image, grid and pager objects are each
 * read from a key of that sub-map. Only the instance returned by parse gets filled in, since the
 * constructor is private.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.CartButton;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.model.db.component.Sku;

import java.util.Map;

public class PageSectionStyleSkus extends BasePageSectionStyle {
    public PageNormalTextStyle skuTitle;
    public PageNormalTextStyle skuSubtitle;
    public PageNormalTextStyle skuDescription;
    public PageNormalTextStyle price;
    public PageNormalTextStyle offPrice;
    public PageNormalTextStyle salePrice;
    public PageNormalTextStyle ratingCount;
    public int rating_star_margin_horizontal_px;
    public int rating_star_margin_vertical_px;
    public PageNormalTextStyle ratingStar;
    public int rating_count_margin_horizontal_px;
    public int rating_count_margin_vertical_px;
    public CartButton cart_button;
    public Cell cell;
    public Sku sku;
    public ImageStyle image;
    public RatioType image_ratio;
    public Grid grid;
    public Pager pager;

    private PageSectionStyleSkus(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleSkus parse(Map<String, Object> data) {
        PageSectionStyleSkus skusStyle = new PageSectionStyleSkus(data);
        Map<String, Object> skusData = JSONMapUtils.getMap(data, "skus");
        skusStyle.skuTitle = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "title"), 14);
        skusStyle.skuSubtitle = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "subtitle"), 12);
        skusStyle.skuDescription = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "description"), 12);
        skusStyle.price = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "price"), 14);
        skusStyle.offPrice = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "off_price"), 12);
        skusStyle.salePrice = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "sale_price"), 16);
        skusStyle.ratingCount = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "rating_count"), 16);
        // The padding map is looked up once per axis; the values come from "rating_star_padding"
        // even though the fields are named margin.
        skusStyle.rating_star_margin_horizontal_px = JSONMapUtils.getInt(JSONMapUtils.getMap(skusData, "rating_star_padding"), "horizontal_px");
        skusStyle.rating_star_margin_vertical_px = JSONMapUtils.getInt(JSONMapUtils.getMap(skusData, "rating_star_padding"), "vertical_px");
        skusStyle.ratingStar = new PageNormalTextStyle(JSONMapUtils.getMap(skusData, "rating_star"), 16);
        // Same two-lookup pattern for "rating_count_padding", read as {"horizontal_px": h,
        // "vertical_px": v}.
        skusStyle.rating_count_margin_horizontal_px = JSONMapUtils.getInt(JSONMapUtils.getMap(skusData, "rating_count_padding"), "horizontal_px");
        skusStyle.rating_count_margin_vertical_px = JSONMapUtils.getInt(JSONMapUtils.getMap(skusData, "rating_count_padding"), "vertical_px");
        skusStyle.cart_button = new CartButton(JSONMapUtils.getMap(skusData, "cart_button"));
        skusStyle.cell = Cell.parse(JSONMapUtils.getMap(skusData, "cell"));
        skusStyle.sku = Sku.parse(JSONMapUtils.getMap(skusData, "sku"));
        skusStyle.image = ImageStyle.parse(JSONMapUtils.getMap(skusData, "image"));
        // The ratio sits one level down, as {"image_ratio": {"ratio": ...}}; getString is handed
        // "1:1" as a third argument, and the resulting string is wrapped in RatioType.
        Map<String, Object> imageRatioData = JSONMapUtils.getMap(skusData, "image_ratio");
        skusStyle.image_ratio = new RatioType(JSONMapUtils.getString(imageRatioData, "ratio", "1:1"));
        // Grid.parse gets 1 here, while the videos style passes 2 for its grid.
        skusStyle.grid = Grid.parse(JSONMapUtils.getMap(skusData, "grid"), 1);
        skusStyle.pager = Pager.parse(JSONMapUtils.getMap(skusData, "pager"));

        return skusStyle;
    }
}
