/*
 * Maps between sections and rows of one flat list, given each section's row count. The constructor
 * turns the counts into start offsets once, and both lookups read only those offsets and the
 * counts.
 */
package com.oblevio.adviser.view.pinnedheaderlistview;

import android.widget.SectionIndexer;

/**
 * 分组索引：sections[i] 组有 counts[i] 行，各组依次排列。
 * With counts {1, 6, 0, 2}, section 0 is row 0, section 1 rows 1–6, section 3 rows 7–8, and
 * the empty section 2 starts at row 7.
 */
public class PinnedSectionAdapter implements SectionIndexer {
    private final String[] sections;
    private final int[] counts;
    private final int[] starts;
    private final int total;

    public PinnedSectionAdapter(String[] sections, int[] counts) {
        this.sections = sections;
        this.counts = counts;
        starts = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            // starts[i] is the sum of the counts before i, so each section begins where the
            // previous one ends; total ends as the sum of all counts.
            starts[i] = position;
            position += counts[i];
        }
        total = position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /** First row of the section; -1 past the last section or when no row follows it. */
    @Override
    public int getPositionForSection(int section) {
        // The starts check also turns down trailing empty sections, whose start equals total.
        if (section < 0 || section >= starts.length || starts[section] >= total) {
            return -1;
        }
        return starts[section];
    }

    /** The section holding the row (empty sections hold none); -1 outside the rows. */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; position >= 0 && i < counts.length; i++) {
            // Scans in order and returns the first section whose end lies past the position; a
            // negative position skips the loop and one at or past total runs off the end, both
            // giving -1.
            if (position < starts[i] + counts[i]) {
                return i;
            }
        }
        return -1;
    }
}
