/*
 * Source of lists for a Query: subscribe registers a callback that receives lists, and fetch
 * returns one directly and may throw h_2.
 */
package app.query;

import cc.h_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public interface ListSource<T> {

    com.yandex.div.core.e_2 subscribe(Query query, Function1<? super List<? extends T>, Unit> callback);

    List<T> fetch(Query query) throws h_2;
}
