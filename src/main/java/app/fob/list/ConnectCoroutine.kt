package app.fob.list

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block launched once the fob has given its server URL and customer code.
 */
class ConnectCoroutine(
    private val viewModel: FobScanViewModel,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.connectServer()
    }
}
