package com.dh.faq;

import com.dh.plugin.base.faq.DHBaseFaq;

/**
 * A customer-service channel com.dh.faq.channel.<name>.DHFaq2<name> that DHFaq loads by name and
 * hands the calls to.
 */
public abstract class BaseFaq extends DHBaseFaq {
}
