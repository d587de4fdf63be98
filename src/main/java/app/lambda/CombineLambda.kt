package app.lambda

import kotlin.jvm.internal.Lambda

// 把 (x, y) 组成 Pair
object CombineLambda : Lambda<Pair<Any?, Any?>>(2), (Any?, Any?) -> Pair<Any?, Any?> {
    /**
     * Arity 2 given to Lambda must match these two parameters.
     */
    override fun invoke(x: Any?, y: Any?): Pair<Any?, Any?> = x to y
}
