package com.syvetor.yyw.manger

class YYWStartFlowManager private constructor() {
    /** Whether the splash shows on the main page when the start flow goes on. */
    var kpOnMain: Boolean = false

    companion object {
        private val INSTANCE = YYWStartFlowManager()

        fun getInstance(): YYWStartFlowManager {
            return INSTANCE
        }
    }
}
