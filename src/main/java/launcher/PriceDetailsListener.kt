/*
 * Copies each SKU's productId and display price from its parsed JSON into the launcher's priceData
 * map. A null list changes nothing, and a repeated productId keeps the last price.
 */
package launcher

import billing.SkuDetailsListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import elvelio.app.LauncherActivity

/** Fills the launcher's priceData with product id to price. */
class PriceDetailsListener(private val activity: LauncherActivity) : SkuDetailsListener {
    override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: ArrayList<*>?) {
        skuDetailsList?.forEach {
            val details = (it as SkuDetails).parsedJson
            activity.priceData[details.optString("productId")] = details.optString("price")
        }
    }
}
