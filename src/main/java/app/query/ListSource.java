package app.query;

import cc.h_2;

import java.util.List;

import md.l_2;

import zc.g0_2;

/**
 * Source of query results, delivered either through a callback subscription or a one-shot fetch.
 */
public interface ListSource<T> {

    com.yandex.div.core.e_2 subscribe(Query query, l_2<? super List<? extends T>, g0_2> callback);

    List<T> fetch(Query query) throws h_2;
}
