package com.belvitro.common.net

import android.app.Application
import com.belvitro.common.net.parser.JsonApiRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where the replies' parser finds status, page and data, per the form its request builder gives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsonApiRequestTest {

    private val ok = """"transactionStatus":{"success":true,"errorCode":"0","replyCode":"000000"}"""

    @Test
    fun readsStatusPageAndDataAtTheTopLevelOrInTheNamedField() {
        val bean = JsonApiRequest(StatusData::class.java).parse("""{$ok,"page":{"pageNum":2,"count":9},"data":{"replyCode":"7"}}""")!!
        assertTrue(bean.status.isSuccess)
        assertEquals(2, bean.page.pageNum)
        assertEquals("7", (bean.data as StatusData).replyCode)

        val list = JsonApiRequest(PageData::class.java, true).parse("""{$ok,"dataList":[{"pageNum":1},{"pageNum":3}]}""")!!
        assertEquals(listOf(1, 3), (list.data as List<*>).map { (it as PageData).pageNum })

        val text = JsonApiRequest(String::class.java, "token").parse("""{$ok,"token":"abc"}""")!!
        assertEquals("abc", text.data)
    }

    @Test
    fun nestedFormReadsStatusAndListInsideTheSection() {
        val reply = """{"transactionStatus":{"success":false},"result":{$ok,"rows":[{"pageNum":5}]}}"""
        val handler = JsonApiRequest(PageData::class.java, true, "result", "rows").parse(reply)!!
        assertTrue(handler.status.isSuccess)
        assertEquals(5, ((handler.data as List<*>)[0] as PageData).pageNum)
    }

    @Test
    fun badDataKeepsTheStatusAndEmptyDataStaysUnset() {
        val failed = JsonApiRequest(PageData::class.java, true).parse("""{"transactionStatus":{"success":false,"replyCode":"900001"},"dataList":"{"}""")!!
        assertFalse(failed.status.isSuccess)
        assertEquals("900001", failed.status.replyCode)
        assertNull(failed.data)

        assertNull(JsonApiRequest(PageData::class.java).parse("""{$ok,"data":null}""")!!.data)
        assertFalse(JsonApiRequest(PageData::class.java).parse("")!!.status.isSuccess)
    }
}
