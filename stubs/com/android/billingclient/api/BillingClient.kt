/*
 * Stand-in for the Play Billing library (com.android.billingclient.api): billing is a store
 * service that is not rebuilt here. It holds only the types and members that
 * purchaseActivityKotlin uses, and it answers unpaid: setup succeeds, one item is offered for each
 * id asked for, a purchase flow ends as cancelled by the user, and the purchase history is empty.
 * Only a test's own call to BillingClient.setPaysForTests(true) makes it pay: then the flow hands
 * back a purchased item, acknowledging it succeeds and the history holds it. As the library does,
 * it answers on the main thread after the call has returned.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val price: String, val description: String)

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class PurchaseHistoryRecord(val sku: String, val purchaseToken: String)

class ConsumeParams(val purchaseToken: String)

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skusList = listOf<String>()
        private var skuType = ""
        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }
        fun setType(skuType: String) = apply { this.skuType = skuType }
        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private lateinit var skuDetails: SkuDetails
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryList: MutableList<PurchaseHistoryRecord>?)
}

interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private var ready = false
    private val mainThread = Handler(Looper.getMainLooper())

    object SkuType {
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder(context: Context) {
        private lateinit var listener: PurchasesUpdatedListener
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * The context is never used here, while the library connects to the Play Store service
         * with it.
         */
        fun build() = BillingClient(listener)
    }

    fun isReady() = ready

    fun startConnection(listener: BillingClientStateListener) {
        ready = true
        mainThread.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        // Every id asked for gets details at the fixed price 1.99, whereas the library returns
        // only products that exist in the store.
        val offered = params.skusList.map { SkuDetails(it, PRICE, "$it (${params.skuType})") }
        mainThread.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), offered.toMutableList()) }
    }

    /**
     * No purchase screen is shown and activity is unused; the outcome depends only on
     * setPaysForTests.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!pays) {
            val cancelled = BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled by the user")
            mainThread.post { purchasesUpdatedListener.onPurchasesUpdated(cancelled, null) }
        } else {
            val sku = params.skuDetails.sku
            val purchase = Purchase(sku, "token-$sku-${history.size}", Purchase.PurchaseState.PURCHASED)
            history.add(PurchaseHistoryRecord(sku, purchase.purchaseToken))
            mainThread.post {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val result = ownership(params.purchaseToken)
        mainThread.post { listener.onAcknowledgePurchaseResponse(result) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val result = ownership(params.purchaseToken)
        history.removeAll { it.purchaseToken == params.purchaseToken }
        mainThread.post { listener.onConsumeResponse(result, params.purchaseToken) }
    }

    /**
     * skuType is ignored, and the history is shared by every client in the process, unlike the
     * library's per-account history.
     */
    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val records = history.toMutableList()
        mainThread.post { listener.onPurchaseHistoryResponse(BillingResult(BillingResponseCode.OK), records) }
    }

    private fun ownership(purchaseToken: String) =
        if (history.any { it.purchaseToken == purchaseToken }) BillingResult(BillingResponseCode.OK)
        else BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")

    companion object {
        private const val PRICE = "1.99"
        private var pays = false
        private val history = mutableListOf<PurchaseHistoryRecord>()

        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: true makes purchases go through; false answers unpaid again, with no history. */
        @JvmStatic
        fun setPaysForTests(paying: Boolean) {
            pays = paying
            history.clear()
        }
    }
}
