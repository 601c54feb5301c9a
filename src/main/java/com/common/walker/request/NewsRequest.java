package com.common.walker.request;

import f.k0;

import i.d_2;
import i.i0.e_2;
import i.i0.q;

public interface NewsRequest {
    @e_2("/api/news/list")
    d_2<k0> getNewsList(@q("page") int page);
}
