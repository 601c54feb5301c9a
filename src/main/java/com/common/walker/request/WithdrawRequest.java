package com.common.walker.request;

import f.k0;

import i.d_2;
import i.i0.b;
import i.i0.l;

public interface WithdrawRequest {
    @l("/api/cash-config")
    d_2<k0> getWithdrawList();

    @l("/api/taskVisitor/cashConfig")
    d_2<k0> getVisitorWithdrawList();

    @l("/api/pay")
    @i.i0.d_2
    d_2<k0> withdraw(@b("payment") String payment, @b("cash_type") int cash_type);

    @l("/api/pay/history")
    d_2<k0> getWithdrawHistory();
}
