/*
 * Orders scrapbooks by name with String.compareTo, which is case-sensitive.
 */
package com.tornetro.android.common;

import com.tornetro.android.entity.Scrapbook;

import java.util.Comparator;

public class ScrapbookComparator implements Comparator<Scrapbook>
{
  public int compare(Scrapbook sb1, Scrapbook sb2) 
  {
    return sb1.getScrapbook_name().compareTo(sb2.getScrapbook_name());
   
  } 
}
