/*
 * Serves as the confirm callback of a NewStagingDialog. On true it gathers the selected SKU's
 * service item ids, product type and step count from the GoodsSkuDialog and passes them, with the
 * given ration and payment, to placeOrder. Whatever the answer, the staging dialog is dismissed
 * afterwards.
 */
package com.belvitro.obridex.weight.dialog

class PayInstallmentsListener(private val dialog: GoodsSkuDialog, private val currentRation: String?, private val currentPayment: Int?, private val stageDialog: NewStagingDialog) : (Boolean) ->Unit{
    override fun invoke(confirmed: Boolean) {
       if (confirmed){
           try {
               val serviceIds = ArrayList<String>()
               dialog.getSelectedSku()?.serviceItems?.forEach {
                   serviceIds.add(it.codItemSkuId)
               }
               // Status "4" takes the SKU's detailTitle. Any other status takes its specText.
               val productType =
                   if (dialog.getSelectedSku()?.status == "4") dialog.getSelectedSku()?.detailTitle else dialog.getSelectedSku()?.specText
               // A null or empty stepCount is sent as "1".
               val stepCount =
                   if (dialog.getSelectedSku()?.stepCount.isNullOrEmpty()) "1" else dialog.getSelectedSku()?.stepCount
               dialog.placeOrder(
                   productType,
                   stepCount,
                   currentRation,
                   currentPayment.toString(),
                   dialog.getSelectedSku()?.status,
                   serviceIds
               )
           } catch (e: Exception) {
               // Errors while building or placing the order are printed and swallowed, so the
               // staging dialog is still dismissed.
               e.printStackTrace()
           }
       }
        stageDialog.dismiss()
    }
}
