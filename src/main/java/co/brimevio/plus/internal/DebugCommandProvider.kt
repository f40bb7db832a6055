/*
 * Declares the debug-menu contract: implementers list their commands keyed by id and run one
 * command, given its id and a DebugInput, returning a Boolean.
 */
package co.brimevio.plus.internal

import com.huawei.hms.common.ApiException
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * Provides debug menu commands and handles their execution.
 */
interface DebugCommandProvider {
    val commands: Map<String, Any>

    /**
     * Callers must expect HMS ApiException, I/O, interruption and execution failures from any
     * command.
     */
    @Throws(ApiException::class, IOException::class, InterruptedException::class, ExecutionException::class)
    fun handleCommand(commandId: String, input: DebugInput): Boolean
}
