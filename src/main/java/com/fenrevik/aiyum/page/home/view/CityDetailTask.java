/*
 * A deferred action that hands the held city to the alert view's stay callback, fetched at invoke
 * time. Nothing happens when that callback is null, and Unit.INSTANCE satisfies the
 * Function0<Unit> return type.
 */
package com.fenrevik.aiyum.page.home.view;

import com.fenrevik.aiyum.data.CityDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CityDetailTask implements Function0<Unit> {

    public final CityChangeAlertView alertView;

    public final CityDTO city;

    public CityDetailTask(CityChangeAlertView cityChangeAlertView, CityDTO cityDTO) {
        this.alertView = cityChangeAlertView;
        this.city = cityDTO;
    }

    @Override
    public final Unit invoke() {
        CityChangeAlertView cityChangeAlertView = this.alertView;
        CityDTO cityDTO = this.city;
        Function1 lVar = cityChangeAlertView.getOnStay();
        if (lVar != null) {
            lVar.invoke(cityDTO);
        }
        return Unit.INSTANCE;
    }
}
