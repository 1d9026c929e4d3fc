package com.zennedor.org.retf;

import ni.b_2;
import yh.k0_2;

public interface ApiInterface {
    b_2<k0_2> fetchConfigs(String url);

    b_2<k0_2> fetchUrl(String url);
}
