/*
 * Runs an in-app upgrade screen on Google Play Billing and records a completed or restored
 * purchase as a boolean in private shared preferences. On creation the stored flag decides the
 * path: when it is unset, a billing connection is opened and product details are queried, and only
 * a successful, non-empty query fills itemsList and reveals the buy and restore buttons. Buying
 * launches the billing flow, whose result returns through onPurchasesUpdated, where each purchased
 * item is acknowledged and the flag is set. Restoring queries purchase history and sets the flag
 * for any record whose sku matches a loaded product.
 */
package com.david.morsetranslator

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.common.util.CollectionUtils

import java.sql.DriverManager
import java.util.ArrayList

/**
 * The activity is its own purchase-update, purchase-history and consume listener, so billing
 * results arrive in the overrides below.
 */
class purchaseActivityKotlin : AppCompatActivity(), PurchasesUpdatedListener, PurchaseHistoryResponseListener, ConsumeResponseListener {
    /**
     * Assigned only in setupBillingClient, which runs only when the stored flag is false; reading
     * it before that assignment throws.
     */
    private lateinit var billingClient : BillingClient
    /**
     * Copy of the stored flag taken in onCreate; later writes to preferences do not update it.
     */
    var purchaseState = false
    private val skuList = CollectionUtils.listOf("pro_features")
    private val TestSkuList = CollectionUtils.listOf("android.test.purchased", "android.test.canceled", "android.test.item_unavailable")
    /**
     * Holds "0" unless a queried product's sku matches the pricing branch in loadAllSKUs, which
     * replaces it with the store's formatted price string.
     */
    var upgradePrice = "0"
    val mypreference = "mypref2"
    /**
     * Preference key of the boolean that marks the upgrade as bought; the acknowledge and restore
     * callbacks write it.
     */
    val upgradePayment = "upgradePayment"
    lateinit var sharedPreference : SharedPreferences
    var skuDetails: SkuDetails? = null
    /**
     * Filled by loadAllSKUs. The buy button reads index 0, which is why both buttons stay
     * invisible until at least one entry has been added.
     */
    private var itemsList = ArrayList<SkuDetails>()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.purchase_activity_kotlin)
            val toolbar: Toolbar = findViewById(R.id.toolbar)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // The flag defaults to false, so a fresh install takes the billing path.
            sharedPreference = getSharedPreferences(mypreference, Context.MODE_PRIVATE)
            purchaseState = sharedPreference.getBoolean(upgradePayment, false)
            if (!purchaseState){
                setupBillingClient()
            }else{
                findViewById<TextView>(R.id.textView1).text = getString(R.string.thank_you_purchase)
                findViewById<TextView>(R.id.textView2).visibility = View.GONE
                findViewById<TextView>(R.id.textView3).visibility = View.GONE
            }
            // Hidden here on both paths; only a successful product query makes them visible again.
            findViewById<Button>(R.id.buttonBuyProduct).visibility = View.INVISIBLE
            findViewById<Button>(R.id.buttonRestore).visibility = View.INVISIBLE
            findViewById<Button>(R.id.buttonBuyProduct).setOnClickListener {
                openPurchaseUI(itemsList[0])
            }
            findViewById<Button>(R.id.buttonRestore).setOnClickListener {
                loadPurchasedProducts(BillingClient.SkuType.INAPP)
            }
    }
    /**
     * The result does not return here: the library reports it to onPurchasesUpdated through the
     * listener set on the client.
     */
    private fun openPurchaseUI(skuDetails: SkuDetails){
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(this, billingFlowParams)
    }
    private fun setupBillingClient(){
            // setListener(this) routes every purchase update from this client to
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this).build()
            // Connection is asynchronous, and products are queried only after setup reports OK;
            // any other setup result does nothing further.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(responseCode: BillingResult) {
                    if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                        this@purchaseActivityKotlin.logger("Setup Billing Done")
                        loadAllSKUs(BillingClient.SkuType.INAPP, skuList)
                    }
                }

                // A lost connection is only logged; there is no reconnect, so the buttons stay
                // hidden if this happens before products load.
                override fun onBillingServiceDisconnected() {
                    this@purchaseActivityKotlin.logger("Failed")
                }
            })

    }
    private fun loadAllSKUs(`$TYPE`: String, skuList: List<String>) {
        // If the client is not ready, nothing is queried and the buttons remain invisible.
        if (billingClient.isReady()) {
            val params = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skuList)
                    .setType(`$TYPE`)
                    .build()
                billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(
                            billingResult: BillingResult,
                            skuDetailsList: MutableList<SkuDetails>?
                    ) {
                        when {
                            // Any failure, null or empty list falls through the when without a
                            // branch, leaving the UI unchanged.
                            billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.isNotEmpty() -> {
                                for (skuDetails in skuDetailsList) {
                                    // Only in-app products are added and shown; each call appends,
                                    // so loading twice would put each product in the list twice.
                                    if (`$TYPE` == BillingClient.SkuType.INAPP) {
                                        findViewById<Button>(R.id.buttonBuyProduct).visibility =
                                            View.VISIBLE
                                        findViewById<Button>(R.id.buttonRestore).visibility =
                                            View.VISIBLE
                                        itemsList.add(skuDetails)
                                    }
                                    val sku = skuDetails.sku
                                    val price = skuDetails.price
                                    // Only a sku equal to the first branch's literal updates
                                    // upgradePrice; every other sku leaves it unchanged.
                                    when (sku) {
                                        "pro_feature" -> {
                                            upgradePrice = price
                                        }
                                        "gas" -> {
                                        }
                                    }
                                }
                                // Logs the first product's description; the list is known to be
                                // non-empty in this branch.
                                this@purchaseActivityKotlin.logger(
                                    skuDetailsList[0].description
                                )
                            }
                        }
                    }
                })
        } else {
            DriverManager.println("Billing Client not ready")
        }
    }

    /**
     * Called by the billing library after launchBillingFlow; purchases may be null even when the
     * response is OK, hence the null check.
     */
    override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases!= null){
            for (purchase in purchases){
                // Pending or otherwise unfinished purchases are skipped, so they are neither
                // acknowledged nor recorded.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                val verificationToken = purchase.purchaseToken
                acknowledgePurchase(verificationToken)
            }
        }else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            logger("User Cancelled")
            logger(billingResult.debugMessage.toString())
        }else{
            logger(billingResult.debugMessage.toString())
        }
    }

    /**
     * Acknowledges the purchase token; the flag is written only when the acknowledgement callback
     * reports OK.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, object : AcknowledgePurchaseResponseListener{
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    val responseCard = billingResult.responseCode
                    val DebugMessage = billingResult.debugMessage
                    this@purchaseActivityKotlin.logger(DebugMessage)
                    this@purchaseActivityKotlin.logger(responseCard)
                    Toast.makeText(this@purchaseActivityKotlin, getString(R.string.item_purchased), Toast.LENGTH_SHORT).show()
                    // commit writes synchronously, so the flag is on disk before the callback
                    // returns; the on-screen texts are not updated.
                    val editor = sharedPreference.edit()
                    editor.putBoolean(upgradePayment, true)
                    editor.commit()
                }
            }
        });

    }
    private fun resellProduct(purchaseToken: ConsumeParams) {
        billingClient.consumeAsync(purchaseToken, object : ConsumeResponseListener {
            override fun onConsumeResponse(responseCode: BillingResult, outToken: String) {

            }
        })
    }
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        }
    }

    /**
     * History for the given type is delivered asynchronously to onPurchaseHistoryResponse on this
     * activity.
     */
    private fun loadPurchasedProducts(productType:String)
    {
        billingClient.queryPurchaseHistoryAsync(productType, this)
    }

    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryList: MutableList<PurchaseHistoryRecord>?
    ) {
        // Matching needs itemsList: with one history record for a sku also present among the
        // loaded products, the flag is set; if products never loaded, nothing is written.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchaseHistoryList != null && purchaseHistoryList.isNotEmpty()){
            // Every matching pair writes the same true value again, so duplicates only repeat the
            // commit.
            for (purchase in purchaseHistoryList){
                for (products in itemsList){
                    val purchaseId = purchase.sku
                    if (purchaseId == products.sku){
                        val editor = sharedPreference.edit()
                        editor.putBoolean(upgradePayment, true)
                        editor.commit()
                    }
                }
            }

        }
    }

    /**
     * After the default back handling, MainActivity is started explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,MainActivity::class.java))
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow has the home id and is routed to the same back handling; other
        // items return false to the framework.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> false

        }
    }
    }
