/*
 * Translates lookup values between internal and display form using a set of RightsLookupBean
 * entries, and slices one page from a result list. Both lookups scan the set and return the input
 * unchanged when nothing matches. getPage uses a one-based page number.
 */
package com.jaldefen.profilemanager.common.util;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;

import java.util.Iterator;
import java.util.Set;

public class RightsLookupHelper
{
    public static String getDisplayValue(Set<RightsLookupBean> rightsLookupBean, String internalValue)
    {
        Iterator<RightsLookupBean> iter = rightsLookupBean.iterator();
        while (iter.hasNext())
        {
            RightsLookupBean bean = iter.next();
            String techValue = bean.getInternalValue();
            // The first match in the set's iteration order wins.
            if (techValue != null && techValue.equals(internalValue))
            {
                return bean.getValue();
            }
        }
        // A null or unknown value comes back as given.
        return internalValue;
    }


    public static String getInternalValue(Set<RightsLookupBean> rightsLookupBean, String displayVal)
    {
        Iterator<RightsLookupBean> iter = rightsLookupBean.iterator();
        while (iter.hasNext())
        {
            RightsLookupBean bean = iter.next();
            String displayValue = bean.getValue();
            if (displayValue != null && displayValue.equals(displayVal))
            {
                return bean.getInternalValue();
            }
        }
        return displayVal;
    }

    public static BeanList<RightsLookupBean> getPage(BeanList<RightsLookupBean> results,
            Paging p)
    {
        // Without paging the same list is returned, not a copy.
        if (p == null)
            return results;
        // Page 3 with size 10 gives start 20 and end 30; with 25 results end is capped to 25, so
        // the page holds items 20 to 24.
        int start = (p.getCurrentPage() - 1) * p.getPageSize();
        int end = start + p.getPageSize();
        int resultSize = results.size();
        if (end > resultSize)
        {
            end = resultSize;
        }
        BeanList<RightsLookupBean> pageList = new BeanList<RightsLookupBean>();
        for (int i = start; i < end; i++)
        {
            pageList.add(results.get(i));
        }
        pageList.setPaging(p);
        return pageList;

    }
}
