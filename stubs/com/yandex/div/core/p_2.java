// Stand-in for a DivKit class known here only by its R8 name (a URL opener dependency) (DivKit is not served by any registry here).
package com.yandex.div.core;

public interface p_2 {
}
