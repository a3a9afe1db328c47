package cn.ixmelia.phone.trip.bean;

/** A recommended around-trip good: the fields of a LocalHot (goodsId, goodsName, imgUrl, minPrice used). */
public class QualityRecomendZby extends LocalHot {
}
