// Stand-in for Sentry's event: contexts `d`, app `k`, debug meta `p`, extras `q` and exceptions `v`;
// c(tags) adds tags.
package io.sentry;

import java.util.HashMap;
import java.util.Map;

import io.sentry.protocol.Contexts;
import io.sentry.protocol.ExceptionList;
import io.sentry.protocol.a0_2;
import io.sentry.protocol.d_2;

public class m0_2 {
    public final Contexts d = new Contexts();
    public a0_2 k;
    public d_2 p;
    public Map<String, Object> q;
    public ExceptionList v;
    public final Map<String, String> tags = new HashMap<>();

    public void c(Map<String, String> tags) {
        this.tags.putAll(tags);
    }
}
