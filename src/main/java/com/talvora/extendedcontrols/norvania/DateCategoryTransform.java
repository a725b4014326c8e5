package com.talvora.extendedcontrols.norvania;

import android.text.format.DateUtils;

import com.ralvono.base.services.Services;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Resamples date categories onto evenly spaced day offsets from the first date, copying or
 * interpolating each series' values per new category.
 */
final class DateCategoryTransform extends BaseChartControl
{
	private Date[] dates;
	private SimpleDateFormat dateFormat;

	/**
	 * An invalid pattern makes SimpleDateFormat throw, which is swallowed so the dd/MM/yyyy
	 * default below applies.
	 */
	public DateCategoryTransform(String strFormat)
	{
		if (Services.Strings.hasValue(strFormat))
		{
			try
			{
				dateFormat = new SimpleDateFormat(strFormat);
				Services.Log.debug(String.format("Using selected date format for categories: %s", dateFormat));
			}
			catch (Exception ex)
			{
				// Assume default
			}
		}

		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	}

	/**
	 * Absolute whole days between two dates. Only the hour is reset and a fractional day rounds,
	 * so a day of 23 or 25 hours (a daylight saving change) counts as 1.
	 */
	private static int daysBetween(Date d1, Date d2)
	{
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		c1.set(Calendar.HOUR_OF_DAY, 0);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		c2.set(Calendar.HOUR_OF_DAY, 0);
		float days = (float) (c2.getTimeInMillis() - c1.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;

		return Math.round(days < 0 ? -days : days);
	}

	/**
	 * Returns true when the source value at sourceIndex is copied as is, which tells the caller to
	 * advance sourceStart. Otherwise the value is interpolated at periodStart. The last condition
	 * applies only when sourceIndex is not the final sample, since && binds before ||.
	 */
	private static boolean addSampleRow(ArrayList seriesColumns, int[] d2, GraphicDataset result, int sourceStart, int sourceIndex, int periodStart, int CATEGORIES)
	{
		boolean retrieve = false;

		if (d2[sourceStart] == d2[sourceIndex] ||
				periodStart == d2[sourceIndex] ||
				periodStart + CATEGORIES / 2 >= d2[sourceIndex] && sourceIndex < d2.length - 1)
		{
			retrieve = true;

			for (int j = 0; j < seriesColumns.size(); j++)
			{
				List ncol = (List) seriesColumns.get(j);
				List ocol = result.columns.get(j);

				ncol.add((Float) ocol.get(sourceIndex));
			}
		}
		else
		{
			for (int j = 0; j < seriesColumns.size(); j++)
			{
				List ncol = (List) seriesColumns.get(j);
				List ocol = result.columns.get(j);

				// Generate point with interpolation between source and last source
				try
				{
					float position = periodStart;
					ncol.add(interpolate(position, d2[sourceStart], (Float) ocol.get(sourceStart), d2[sourceIndex], (Float) ocol.get(sourceIndex)));
				}
				catch (Exception ex)
				{
					// Assume no available data
					ncol.add((Float) ocol.get(sourceIndex));
				}
			}
		}

		return retrieve;
	}

	@Override
	protected final GraphicDataset processDataset(GraphicDataset result)
	{
		// Build new result
		GraphicDataset newResult = new GraphicDataset();

		// Get extremes, calculate intervals
		Date start = dates[0];
		int range = daysBetween(start, dates[dates.length - 1]);

		// Get lowest step
		int minStep = range;
		Date last = dates[0];
		// Smallest gap between consecutive dates. It stops early at 1, but a duplicate date gives
		// 0.
		for (int i = 1; i < dates.length; i++)
		{
			int steps = daysBetween(last, dates[i]);

			if (steps < minStep)
			{
				minStep = steps;

				if (minStep == 1)
					break;
			}

			last = dates[i];
		}

		Services.Log.debug(String.format("Dates steps: '%s'", minStep));

		// E.g. a range of 1200 days gives 3; a smallest gap of 7 raises it to 7. A short range
		// with duplicate dates ends at 1.
		int CATEGORIES = range / 400; // if the days step is too large to display graph, use it as the days step.
		if (minStep >= CATEGORIES)
			CATEGORIES = minStep; // Do not try to add more than enough
		if (CATEGORIES < 1)
			CATEGORIES = 1; // A zero step would never advance

		// Set date ranges
		List newCategories = new ArrayList<Date>();

		// Convert original dates to day offsets from the start
		int[] d2 = new int[dates.length];
		for (int i = 0; i < dates.length; i++)
			d2[i] = daysBetween(start, dates[i]);

		// The first category is always dates[0] with each series' first value, so the loop starts
		// one step later.
		newCategories.add(dates[0]);

		// Add serie columns
		ArrayList seriesColumns = new ArrayList();
		for (int i = 0; i < result.columns.size(); i++)
		{
			List ocol = result.columns.get(i);

			List ncol = new ArrayList();
			ncol.add((Float) ocol.get(0)); // first -> primary

			seriesColumns.add(ncol);
		}

		// Add dates and values
		int sourceStart = 0;
		int periodStart = CATEGORIES;
		// One category per step up to range inclusive, e.g. range 10 with step 3 adds offsets 3, 6
		// and 9.
		while (periodStart <= range)
		{
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			c.add(Calendar.DATE, periodStart);
			Date nd = c.getTime();
			newCategories.add(nd);

			// Generate new column
			boolean retrieve = addSampleRow(seriesColumns, d2, result, sourceStart, sourceStart + 1, periodStart, CATEGORIES);

			// Retrieve
			if (retrieve)
			{
				while (sourceStart + 1 < d2.length && d2[sourceStart + 1] <= periodStart + CATEGORIES / 2) sourceStart++;
			}

			// Loop
			periodStart += CATEGORIES;
		}

		// Add categories as formatted dates
		newResult.categories.clear();
		for (int i = 0; i < newCategories.size(); i++)
		{
			try
			{
				String cat = dateFormat.format((Date) newCategories.get(i));
				newResult.categories.add(cat);
			}
			catch (Exception ex)
			{
				Services.Log.debug("Error parsing category date");
				// An empty label keeps categories aligned with the value columns.
				newResult.categories.add("");
			}
		}

		// Add values
		newResult.columns.clear();
		newResult.columns.addAll(seriesColumns);

		return newResult;
	}

	@Override
	protected final List getCategories()
	{
		ArrayList cats = new ArrayList();
		for (int i = 0; i < dates.length; i++)
			cats.add(dateFormat.format(dates[i]));
		return cats;
	}

	@Override
	protected final void finalizeSeries()
	{
		// Convert categories to dates
		dates = new Date[categoryLabels.size()];

		SimpleDateFormat dfNeutral = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < categoryLabels.size(); i++)
		{
			try
			{
				// Labels must be yyyy-MM-dd. An unparsable one becomes the current time.
				dates[i] = dfNeutral.parse(categoryLabels.get(i));
			}
			catch (ParseException ex)
			{
				dates[i] = new Date();
				Services.Log.debug(String.format("Could not parse date '%s'", categoryLabels.get(i)));
			}
		}
	}

	@Override
	protected final void finalizeScale()
	{
        // Determine if order is preserved
        boolean preserved = true;
        if (dates.length > 0)
        {
            Date last = dates[0];

            for (int i = 1; i < dates.length && preserved; i++)
            {
				Date current = dates[i];

				if (current != null)
				{
					// Strict comparison, so equal consecutive dates also trigger the sort. Null
					// dates are skipped.
					preserved = current.after(last);

					// Current becomes last
					last = current;
				}
            }
        }

        if (!preserved)
        {
            // Order lists by categories: dates (x) and series
            for (int i = 0; i < dates.length; i++)
            {
				// Search for lower
				int minIndex = i;
				Date minD = dates[i];
				
				// Selection sort; null dates end up after all non-null ones.
				for (int j = i + 1; j < dates.length; j++)
				{
					Date newD = dates[j];

					// Compare
					if (newD != null && // Avoid null points
						(minD == null || newD.before(minD))) // Adjust if null, or new one is lower
					{
						minD = newD;
						minIndex = j;
					}
				}

				if (minIndex != i) 
				{
					// Change in dates
					Date d = dates[i];
					dates[i] = dates[minIndex];
					dates[minIndex] = d;

					// Change in values
					for (int j = 0; j < seriesValues.size(); j++)
					{
						double[] values = seriesValues.get(j);

						// Swap
						double v = values[i];
						values[i] = values[minIndex];
						values[minIndex] = v;
					}
				}
            }
        }
	}
}
