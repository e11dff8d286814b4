/*
 * Declares chooseInvoiceTitle, which takes an InvoiceTitleParam and returns void, so
 * implementations report the InvoiceTitleResult through the ApiContext.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiChooseInvoiceTitle extends IMsiApi {

    @MsiApiMethod(name = "chooseInvoiceTitle", request = InvoiceTitleParam.class, response = InvoiceTitleResult.class, isExtendable = true)
    void msiChooseInvoiceTitle(InvoiceTitleParam params, ApiContext context);

}
