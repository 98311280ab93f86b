package com.android.vending.billing;

import android.os.Bundle;

// The market's in-app billing service, bound with MarketBillingService.BIND
interface IMarketBillingService {
    Bundle sendBillingRequest(in Bundle bundle);
}
