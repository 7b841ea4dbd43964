/*
 * Demonstration routines for the com.mg.objects GIS library, each taking a Workspace and a Map.
 * Each routine opens datasources from JSON connection strings, usually chains one or more Analyst
 * algorithms, then adds layers to the map and sets its extent. Analysts are configured only
 * through string properties that name a datasource alias and a dataset name, so a later step finds
 * an earlier step's output only through that alias and name pair. main builds the workspace and
 * map, runs one routine, overlays a province boundary, composes a layout with map, legend and
 * title, and saves the result as an image.
 */
package com.mg.objects.test;

import com.mg.objects.Analyst;
import com.mg.objects.Dataset;
import com.mg.objects.DatasetRaster;
import com.mg.objects.DatasetVector;
import com.mg.objects.Datasource;
import com.mg.objects.GeoLine;
import com.mg.objects.GeoPoint;
import com.mg.objects.GeoRegion;
import com.mg.objects.GeoText;
import com.mg.objects.Geometry;
import com.mg.objects.Graphics;
import com.mg.objects.Image;
import com.mg.objects.Layer;
import com.mg.objects.Layout;
import com.mg.objects.Map;
import com.mg.objects.Projection;
import com.mg.objects.Recordset;
import com.mg.objects.Scanline;
import com.mg.objects.Workspace;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Holds only static routines and no fields, so all shared state lives in the Workspace, where
 * datasources are looked up by alias, and in the Map that receives the layers. Most routines
 * return a caption string; several return the same text after a caught exception as on success,
 * because the catch falls through to a second return.
 */
class Test{
	/**
	 * Turns contour lines plus a border into polygons, clips them by province polygons, and prints
	 * each resulting polygon's per-part shell flag. The Polygonizer output name T_FilledContour in
	 * the memory alias Test is exactly what the Clip step reads as B, so renaming one requires
	 * renaming the other.
	 */
	public static void TestShell(Workspace pws,Map pMap)
	{
		// The alias set here must match the Datasource value in the analyst input JSON below,
		// because the Polygonizer locates its inputs by alias and dataset name rather than by
		// these Java objects.
		String str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"T_Contour\",\"Server\":\"c:/aaa/T_Contour.shp\"}";
		Datasource pdsC = pws.OpenDatasource(str);
		pdsC.GetDataset(0);
		//创建输出数据源
		str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
		Datasource pds = pws.CreateDatasource(str);

		str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"T_ValidBorder\",\"Server\":\"c:/aaa/T_ValidBorder.shp\"}";
		Datasource pdsD = pws.OpenDatasource(str);
		pdsD.GetDataset(0);
		
		
		Analyst pAnalyst = Analyst.CreateInstance("Polygonizer", pws);
		
		str = "{\"Datasource\":\"T_Contour\",\"Dataset\":\"T_Contour\"}";
		// AddPropertyValue appends where SetPropertyValue replaces, so Input ends up with two
		// entries: the contour lines first and the valid border second.
		pAnalyst.AddPropertyValue("Input", str);
		
		str = "{\"Datasource\":\"T_ValidBorder\",\"Dataset\":\"T_ValidBorder\"}";
		pAnalyst.AddPropertyValue("Input", str);
		

		str = "{\"Datasource\":\"Test\",\"Dataset\":\"T_FilledContour\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		// Round-trips the analyst's configuration through XML into the same instance just before
		// Execute, so the run uses whatever FromXML restores from ToXML.
		pAnalyst.FromXML(pAnalyst.ToXML());
		pAnalyst.Execute();
		// The Polygonizer must finish before the Clip below, since Clip reads T_FilledContour from
		// the Test memory source that this run has just filled.
		pAnalyst.Destroy();
		
		////创建Clip算法
		pAnalyst = Analyst.CreateInstance("Clip", pws);
		////输入A
		str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"T_PROVINCE\",\"Server\":\"c:/aaa/T_PROVINCE.shp\"}";
		Datasource pdsA = pws.OpenDatasource(str);
		Dataset pDatasetA = pdsA.GetDataset(0);
		str = "{\"Datasource\":\""+pdsA.GetAlias()+"\",\"Dataset\":\""+pDatasetA.GetName()+"\"}";
		// A names the clipping polygons (the province shapefile) and B the features being clipped;
		// the output becomes a new dataset in the same Test memory source.
		pAnalyst.SetPropertyValue("A", str);
		////输入B
		str = "{\"Datasource\":\"Test\",\"Dataset\":\"T_FilledContour\"}";
		pAnalyst.SetPropertyValue("B", str);
		////输出裁切结果
		str = "{\"Datasource\":\"Test\",\"Dataset\":\"T_FilledContour_Clip\"}";
		pAnalyst.SetPropertyValue("Output", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();

		pds = pws.GetDatasource("Test");
		DatasetVector pdv = (DatasetVector)pds.GetDataset("T_FilledContour_Clip");
		// An empty query string and a null geometry select every record of the clip result.
		Recordset prs = pdv.Query("", null);
		System.out.println("RecordCount:"+prs.GetRecordCount());
		// Cursor walk: MoveFirst, read the current record, MoveNext until IsEOF. Each fetched
		// geometry is destroyed inside the loop, so only one is held at a time, and the recordset
		// is destroyed after the loop.
		prs.MoveFirst();
		while (!prs.IsEOF())
		{
			GeoRegion pgr = (GeoRegion)prs.GetGeometry();
			int nSubCount = pgr.GetSubCount();
			System.out.println("SubCount:"+nSubCount);
			for (int i = 0; i < nSubCount; i++)
			{
				// Parts are indexed 0 to GetSubCount()-1; GetShell is printed for each part index.
				System.out.println("Sub:"+i+" Shell:"+pgr.GetShell(i));
			}
			pgr.Destroy();

			prs.MoveNext();
		}
		prs.Destroy();

	}
	/**
	 * Interpolates station values onto a 0.25 grid by IDW, traces contours, fills between them,
	 * and draws filled polygons below the contour lines. The local str carries each step's output
	 * reference into the next step: the IDW Raster reference is still in str when the Contour
	 * analyst reads it at 149, and the Contour output reference is still in str when FilledContour
	 * reads it at 180. Inserting a reassignment of str between these steps would feed the wrong
	 * dataset. Only JSONException is caught; other failures propagate to the caller.
	 */
	public static String TestMicaps3(Workspace pws,Map pMap)
	{
		try
		{
			//创建Micaps数据源
			String str = "{\"Type\":\"Micaps\",\"Alias\":\"m14032421\",\"Server\":\"../../Data/14032421.000\"}";
			Datasource pds=pws.OpenDatasource(str);				
			Dataset pDataset=pds.GetDataset(0);
			str=pDataset.GetType();
			//创建IDW算法
			Analyst pAnalyst=Analyst.CreateInstance("IDW",pws);
			str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
			pAnalyst.SetPropertyValue("Point", str);
			pAnalyst.SetPropertyValue("Field", "Value1");
			Rectangle2D rc=pDataset.GetBounds();
			// Uses the station dataset's extent as the interpolation grid extent. For example, a
			// box from (73.5,18.2) to (135.0,53.6) becomes
			// {"left":73.500000,"bottom":18.200000,"right":135.000000,"top":53.600000}.
			str =String.format("{\"left\":%f,\"bottom\":%f,\"right\":%f,\"top\":%f}",rc.getMinX(),rc.getMinY(),rc.getMaxX(),rc.getMaxY()); 
			pAnalyst.SetPropertyValue("Bounds", str);
			pAnalyst.SetPropertyValue("CellSize", "0.25");
			pAnalyst.SetPropertyValue("CellValueType", "Single");
			
			pAnalyst.SetPropertyValue("SearchMode", "VariableRadius");
			// The VariableRadius search takes 12 neighbouring points per cell; MaxRadius 0 is
			// passed to the analyst as given.
			str =String.format("{\"PointCount\":%d,\"MaxRadius\":%d}",12,0); 
			pAnalyst.SetPropertyValue("VariableRadius", str);
			
			pAnalyst.SetPropertyValue("Power", "2");
			pAnalyst.SetPropertyValue("CrossValidation", "true");

			//创建输出数据源
			str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
			// The memory datasource aliased Test has to exist before Execute, because the Raster
			// output property set next names that alias.
			pws.CreateDatasource(str);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps3_Raster\"}";
			pAnalyst.SetPropertyValue("Raster", str);
			// The listener is attached before Execute so it receives the progress events raised
			// during the run.
			pAnalyst.AddListener(new ProgressChangedEventListener());
			pAnalyst.Execute();
			System.out.println(pAnalyst.GetPropertyValue("CrossValidationResult"));
			System.out.println(pAnalyst.ToXML());
			pAnalyst.FromXML(pAnalyst.ToXML());
			pAnalyst.Destroy();

			//创建Contour算法
			pAnalyst=Analyst.CreateInstance("Contour",pws);
			pAnalyst.SetPropertyValue("Raster", str);
			String strMetadata=pDataset.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			// The metadata string is parsed as a JSON object. getString throws JSONException when
			// the key is missing; the catch at the end then prints the message and skips all
			// remaining steps, including every layer.
			String strValues=jsonObj.getString("等值线值");
			// When the metadata gives no contour values, ten evenly spaced levels are derived from
			// the IDW raster: v starts at its minimum and the step is (max-min)/10. With min 0 and
			// max 50 the step is 5 and the string is "0 5 10 15 20 25 30 35 40 45 ". The maximum
			// itself is not a level, and because i<n holds on every pass, each value, the last
			// included, is followed by a space.
			if(strValues.isEmpty())
			{
				Datasource pDatasource=pws.GetDatasource("Test");
				DatasetRaster pDatasetRaster=(DatasetRaster)pDatasource.GetDataset("Micaps3_Raster");
				double v=pDatasetRaster.GetMinValue();
				int n = 10;
				double dStep=(pDatasetRaster.GetMaxValue()-pDatasetRaster.GetMinValue())/n;
				for(int i=0;i<n;i++)
				{
					// %.0f rounds each level half-up to a whole number. With min 0 and max 25 the
					// step is 2.5 and the levels are written "0 3 5 8 10 13 15 18 20 23 ".
					strValues+=String.format("%.0f", v);	
					if(i<n)
					{
						strValues+=" ";
					}
					v+=dStep;
				}
			}
			pAnalyst.SetPropertyValue("Values", strValues);
			pAnalyst.SetPropertyValue("Smoothness", jsonObj.getString("平滑系数"));
			//设置输出数据集
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps3_Contour\"}";
			pAnalyst.SetPropertyValue("Contour", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();

			//创建FilledContour算法
			pAnalyst=Analyst.CreateInstance("FilledContour",pws);
			pAnalyst.SetPropertyValue("Contour", str);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps3_Raster\"}";
			pAnalyst.SetPropertyValue("Ref", str);
			pds=pws.GetDatasource("Test");
			pDataset=pds.GetDataset("Micaps3_Contour");
			rc=pDataset.GetBounds();
			str =String.format("{\"left\":%f,\"bottom\":%f,\"right\":%f,\"top\":%f}",rc.getMinX(),rc.getMinY(),rc.getMaxX(),rc.getMaxY());
			pAnalyst.SetPropertyValue("Bounds", str);
			pAnalyst.SetPropertyValue("Field", "ZValue");
			Recordset prs=((DatasetVector)pDataset).Query("{\"Fields\":\"min(ZValue)\"}",null);
			str =String.format("%f",Double.parseDouble(prs.GetFieldValue(null).toString())-1);
			pAnalyst.SetPropertyValue("MinValue", str);
			prs.Destroy();
			prs=((DatasetVector)pDataset).Query("{\"Fields\":\"max(ZValue)\"}",null);
			str =String.format("%f",Double.parseDouble(prs.GetFieldValue(null).toString())+1);
			pAnalyst.SetPropertyValue("MaxValue", str);
			prs.Destroy();
			pAnalyst.SetPropertyValue("RainfallArea", "false");
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps3_FilledContour\"}";
			pAnalyst.SetPropertyValue("FilledContour", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();

			//创建填充图层
			Layer pLayer=Layer.CreateInstance("VectorRange",pws);
			pds=pws.GetDatasource("Test");
			pLayer.SetDataset(pds.GetDataset("Micaps3_FilledContour"));
			// The fill polygons are classified by their MGValue field, with the FilledContour flag
			// set on the layer.
			pLayer.SetPropertyValue("RangeExpression", "MGValue");
			pLayer.SetPropertyValue("FilledContour", "true");
			//根据等值线值设置填色
			String[] strs=strValues.split(" ");
			// Fill colours run linearly from blue (0,0,255) toward red (255,0,0) in proportion to
			// i/n, and the int cast truncates each channel. With n=10 and i=3, red is
			// 0+25.5*3=76.5, giving 76, and blue is 255-76.5=178.5, giving 178. The last item,
			// i=9, is (229,0,25), so pure red is not reached.
			Color[] cKey={new Color(0,0,255),new Color(255,0,0)};
			// strs comes from splitting strValues on single spaces, and String.split drops the
			// trailing empty string left by the final space, so n equals the number of levels, for
			// example 10.
			int n=strs.length;
			for(int i=0;i<n;i++)
			{
				Color c=new Color((int)(cKey[0].getRed()+(float)(cKey[1].getRed()-cKey[0].getRed())/n*i),
						(int)(cKey[0].getGreen()+(float)(cKey[1].getGreen()-cKey[0].getGreen())/n*i),
						(int)(cKey[0].getBlue()+(float)(cKey[1].getBlue()-cKey[0].getBlue())/n*i));
				// Each range item's Value is the level minus 2, paired with the interpolated
				// colour. For example, level "10" yields Value 8.000000, and a rounded level "3"
				// yields 1.000000.
				str = String.format("{\"Value\":%f,\"FillStyle\":{\"ForeColor\":\"RGB(%d,%d,%d)\"}}",Double.valueOf(strs[i])-2,c.getRed(),c.getGreen(),c.getBlue());
				pLayer.AddPropertyValue("VectorRangeItem", str);
			}
			pMap.InsertLayer(pLayer, -1);

			//创建等值线图层
			pLayer=Layer.CreateInstance("Contour",pws);
			pds=pws.GetDatasource("Test");
			pDataset=pds.GetDataset("Micaps3_Contour");
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);

			//输入对象范围
			rc=pDataset.GetBounds();
			// The pattern used throughout: take the dataset's extent, hand it to
			// Projection.Transform when the dataset and map projections differ, then set it as the
			// map extent. rc is read back after Transform, so this code relies on the call
			// updating the rectangle it is given.
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
		}
		catch(JSONException e){
			System.out.println(e.getMessage());
		}
		return "测试Micaps3类数据";
	}
	/**
	 * Contours a gridded dataset at levels taken from its metadata, clips the contours and their
	 * filled polygons to a country outline, dumps the clipped polygon vertices, then draws fills
	 * and clipped contours. The FilledContour step reads the unclipped Micaps4_Contour; only its
	 * output is clipped afterwards. Only JSONException is caught.
	 */
	public static String TestMicaps4(Workspace pws,Map pMap)
	{
		try
		{
			//创建Micaps数据源
			String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121120.000\"}";
			Datasource pds=pws.OpenDatasource(str);				
			DatasetRaster pdr=(DatasetRaster)pds.GetDataset(0);
			
			//创建Contour算法
			Analyst pAnalyst=Analyst.CreateInstance("Contour",pws);
			str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pdr.GetName()+"\"}";
			pAnalyst.SetPropertyValue("Raster", str);
			String strMetadata=pdr.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			// Three numeric metadata entries give the start level, the interval and the end level.
			double d=jsonObj.getDouble("等值线起始值");
			double dStep=jsonObj.getDouble("等值线间隔");
			double dMax=jsonObj.getDouble("终止值");
			String strValues="";
			// Levels run from the start up to and including the end, each formatted %f and
			// followed by a space. Start 520, interval 4 and end 540 give "520.000000 524.000000
			// 528.000000 532.000000 536.000000 540.000000 ", six levels.
			while(d<=dMax)
			{
				strValues+=String.format("%f", d);
				strValues+=" ";
				d+=dStep;
			}
			pAnalyst.SetPropertyValue("Values", strValues);
			pAnalyst.SetPropertyValue("Smoothness", jsonObj.getString("平滑系数"));
			//创建输出数据源
			str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
			// The memory source Test is created after the Contour analyst's inputs are set but
			// before Execute, which writes into it.
			pds = pws.CreateDatasource(str);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_Contour\"}";
			pAnalyst.SetPropertyValue("Contour", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();
			
			//创建输入裁切多边形
			str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"China_Country_pl\",\"Server\":\"../../Data/China_Country_pl.shp\"}";
			Datasource pdsA = pws.OpenDatasource(str);
			Dataset pDatasetA = pdsA.GetDataset(0);
			pAnalyst = Analyst.CreateInstance("Clip", pws);
			str = "{\"Datasource\":\""+pdsA.GetAlias()+"\",\"Dataset\":\""+pDatasetA.GetName()+"\"}";
			pAnalyst.SetPropertyValue("A", str);
			//输入裁切线
			str = "{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_Contour\"}";
			pAnalyst.SetPropertyValue("B", str);
			//输出裁切后的线
			str = "{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_Contour_Clip\"}";
			pAnalyst.SetPropertyValue("Output", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();
			
			//创建FilledContour算法
			pAnalyst=Analyst.CreateInstance("FilledContour",pws);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_Contour\"}";
			pAnalyst.SetPropertyValue("Contour", str);
			// Here Field is a JSON object carrying the field name and a range widened by 1 on each
			// side of the source raster's minimum and maximum. For example, 500 and 600 become
			// MinValue 499.000000 and MaxValue 601.000000.
			str =String.format("{\"Name\":\"ZValue\",\"MinValue\":%f,\"MaxValue\":%f}",pdr.GetMinValue()-1,pdr.GetMaxValue()+1);
			pAnalyst.SetPropertyValue("Field", str);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_FilledContour\"}";
			pAnalyst.SetPropertyValue("FilledContour", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();
			
			//裁切填充面
			pAnalyst = Analyst.CreateInstance("Clip", pws);
			str = "{\"Datasource\":\""+pdsA.GetAlias()+"\",\"Dataset\":\""+pDatasetA.GetName()+"\"}";
			pAnalyst.SetPropertyValue("A", str);
			//输入被裁切的填充面
			str = "{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_FilledContour\"}";
			pAnalyst.SetPropertyValue("B", str);
			//输出裁切后的填充面
			str = "{\"Datasource\":\"Test\",\"Dataset\":\"Micaps4_FilledContour_Clip\"}";
			pAnalyst.SetPropertyValue("Output", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();

			pds = pws.GetDatasource("Test");
			DatasetVector pdv = (DatasetVector)pds.GetDataset("Micaps4_FilledContour_Clip");
			Recordset prs = pdv.Query("", null);
			System.out.println("RecordCount:"+prs.GetRecordCount());
			prs.MoveFirst();
			while (!prs.IsEOF())
			{
				GeoRegion pgr = (GeoRegion)prs.GetGeometry();
				int nSubCount = pgr.GetSubCount();
				System.out.println("SubCount:"+nSubCount);
				for (int i = 0; i < nSubCount; i++)
				{
					// For each part, the point count bounds the inner loop; GetPoint(i,j)
					// coordinates are printed with three decimals, one line per part.
					int nPointCount = pgr.GetPointCount(i);
					System.out.println("Sub:"+i+" PointCount:"+nPointCount);
					System.out.println("Sub:"+i+" Shell:"+pgr.GetShell(i));
					for (int j = 0; j < nPointCount; j++)
					{
						Point2D pt2d = pgr.GetPoint(i,j);
						System.out.print(String.format("(%.3f,%.3f)", pt2d.getX(), pt2d.getY()));
					}
					System.out.println("");
				}
				pgr.Destroy();

				prs.MoveNext();
			}
			prs.Destroy();

			//创建填充图层
			Layer pLayer=Layer.CreateInstance("VectorRange",pws);
			pds=pws.GetDatasource("Test");
			pLayer.SetDataset(pds.GetDataset("Micaps4_FilledContour_Clip"));
			pLayer.SetPropertyValue("RangeExpression", "MGMinValue");
			//根据等值线值设置填充符号
			String[] strs=strValues.split(" ");
			Color[] cKey={new Color(0,0,255),new Color(255,0,0)};
			int n=strs.length;
			for(int i=0;i<n;i++)
			{
				Color c=new Color((int)(cKey[0].getRed()+(float)(cKey[1].getRed()-cKey[0].getRed())/n*i),
						(int)(cKey[0].getGreen()+(float)(cKey[1].getGreen()-cKey[0].getGreen())/n*i),
						(int)(cKey[0].getBlue()+(float)(cKey[1].getBlue()-cKey[0].getBlue())/n*i));
				str = String.format("{\"Value\":%f,\"FillStyle\":{\"ForeColor\":\"RGB(%d,%d,%d)\"}}",Double.valueOf(strs[i])-2,c.getRed(),c.getGreen(),c.getBlue());
				pLayer.AddPropertyValue("VectorRangeItem", str);
			}
			pMap.InsertLayer(pLayer, -1);

			//创建等值线图层
			pLayer=Layer.CreateInstance("Contour",pws);
			pds=pws.GetDatasource("Test");
			Dataset pDataset=pds.GetDataset("Micaps4_Contour_Clip");
			pLayer.SetDataset(pDataset);
			// ZValue supplies the contour values; BoldValue is passed the string 560, and
			// LineStyle sets a yellow line colour.
			pLayer.SetPropertyValue("ValueField", "ZValue");
			pLayer.SetPropertyValue("BoldValue", "560");
			pLayer.SetPropertyValue("LineStyle", "{\"color\":\"RGB(255,255,0)\"}");
			pMap.InsertLayer(pLayer, -1);
			
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
		}
		catch(JSONException e){
			System.out.println(e.getMessage());
		}
		return "测试Micaps4类数据";
	}

	/**
	 * Builds streamlines from the U component in dataset 0 and the V component in dataset 1 of one
	 * Micaps source, writes them to the memory source Test, prints every line's vertices, and adds
	 * a Line layer fitted to the output extent. Any Exception is caught and its message printed.
	 */
	public static String TestMicaps11_StreamLine(Workspace pws,Map pMap)
	{
		try
		{
			//创建Micaps数据源
			String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121108\",\"Server\":\"../../Data/07121108.000\"}";
			Datasource pds=pws.OpenDatasource(str);				
			Dataset pDataset=pds.GetDataset(0);
			str=pDataset.GetDatasource().GetAlias();
			//创建StreamLine算法
			Analyst pAnalyst=Analyst.CreateInstance("StreamLine",pws);
			str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
			pAnalyst.SetPropertyValue("U", str);
			pDataset=pds.GetDataset(1);
			str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
			pAnalyst.SetPropertyValue("V", str);
			// Density is passed as the string 0.5; the Vorticity routine below passes 0.2 under
			// the same property name.
			pAnalyst.SetPropertyValue("Density", "0.5");
			//创建输出数据源
			str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
			pws.CreateDatasource(str);
			str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_StreamLine\"}";
			pAnalyst.SetPropertyValue("StreamLine", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();

			pds = pws.GetDatasource("Test");
			DatasetVector pdv = (DatasetVector)pds.GetDataset("Micaps11_StreamLine");
			Recordset prs = pdv.Query("", null);
			prs.MoveFirst();
			while (!prs.IsEOF())
			{
				// The cast assumes every output record holds a GeoLine; a different geometry type
				// raises ClassCastException, which the broad catch reports.
				GeoLine pgl = (GeoLine)prs.GetGeometry();
				int nSubCount = pgl.GetSubCount();
				System.out.println("SubCount:"+nSubCount);
				for (int i = 0; i < nSubCount; i++)
				{
					int nPointCount = pgl.GetPointCount(i);
					System.out.println("Sub:"+i+" PointCount:"+nPointCount);
					for (int j = 0; j < nPointCount; j++)
					{
						Point2D pt2d = pgl.GetPoint(i,j);
						System.out.print(String.format("(%.3f,%.3f)", pt2d.getX(), pt2d.getY()));
					}
					System.out.println("");
				}
				pgl.Destroy();

				prs.MoveNext();
			}
			prs.Destroy();

			//创建StreamLine图层
			Layer pLayer=Layer.CreateInstance("Line",pws);
			pds=pws.GetDatasource("Test");
			pDataset=pds.GetDataset("Micaps11_StreamLine");
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
			
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		return "测试Micaps11类数据_流线";
	}
	public static String TestMicaps11_Vorticity(Workspace pws,Map pMap)
	{
		//创建Micaps数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121108\",\"Server\":\"../../Data/07121108.000\"}";
		Datasource pds=pws.OpenDatasource(str);				
		Dataset pDataset=pds.GetDataset(0);
		//创建Vorticity算法
		Analyst pAnalyst=Analyst.CreateInstance("Vorticity",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("U", str);
		pDataset=pds.GetDataset(1);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("V", str);
		pAnalyst.SetPropertyValue("Density", "0.2");
		//创建输出数据源
		str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
		pws.CreateDatasource(str);
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Vorticity\"}";
		pAnalyst.SetPropertyValue("Vorticity", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();
		
		//创建IDW算法
		pAnalyst=Analyst.CreateInstance("IDW",pws);
		// The IDW input is the vorticity output just produced, interpolating its Vorticity field.
		pAnalyst.SetPropertyValue("Point", str);
		pAnalyst.SetPropertyValue("Field", "Vorticity");
		pAnalyst.SetPropertyValue("CellSize", "2.5");
		//设置输出数据集
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Vorticity_Raster\"}";
		pAnalyst.SetPropertyValue("Raster", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();
		
		//创建Contour算法
		pAnalyst=Analyst.CreateInstance("Contour",pws);
		pAnalyst.SetPropertyValue("Raster", str);
		String strValues="";
		pds=pws.GetDatasource("Test");
		DatasetRaster pDatasetRaster=(DatasetRaster)pds.GetDataset("Micaps11_Vorticity_Raster");
		// Uses the same ten-level derivation as TestMicaps3 but formats with %f, so levels keep
		// six decimals. Min -4 and max 6 give step 1 and "-4.000000 -3.000000 … 5.000000 ".
		double v=pDatasetRaster.GetMinValue();
		int n = 10;
		double dStep=(pDatasetRaster.GetMaxValue()-pDatasetRaster.GetMinValue())/n;
		for(int i=0;i<n;i++)
		{
			strValues+=String.format("%f", v);	
			if(i<n)
			{
				strValues+=" ";
			}
			v+=dStep;
		}
		pAnalyst.SetPropertyValue("Values", strValues);
		//设置输出数据集
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Vorticity_Contour\"}";
		pAnalyst.SetPropertyValue("Contour", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建FilledContour算法
		pAnalyst=Analyst.CreateInstance("FilledContour",pws);
		pAnalyst.SetPropertyValue("Contour", str);
		pAnalyst.SetPropertyValue("Field", "ZValue");
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Vorticity_FilledContour\"}";
		pAnalyst.SetPropertyValue("FilledContour", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();
		
		//创建填充图层
		Layer pLayer=Layer.CreateInstance("VectorRange",pws);
		pds=pws.GetDatasource("Test");
		pLayer.SetDataset(pds.GetDataset("Micaps11_Vorticity_FilledContour"));
		pLayer.SetPropertyValue("RangeExpression", "MGMinValue");
		//根据等值线值设置填充符号
		String[] strs=strValues.split(" ");
		Color[] cKey={new Color(0,0,255),new Color(255,0,0)};
		n=strs.length;
		for(int i=0;i<n;i++)
		{
			Color c=new Color((int)(cKey[0].getRed()+(float)(cKey[1].getRed()-cKey[0].getRed())/n*i),
					(int)(cKey[0].getGreen()+(float)(cKey[1].getGreen()-cKey[0].getGreen())/n*i),
					(int)(cKey[0].getBlue()+(float)(cKey[1].getBlue()-cKey[0].getBlue())/n*i));
			// Each item's Value is the level minus 2, computed the same way as in TestMicaps3.
			str = String.format("{\"Value\":%f,\"FillStyle\":{\"ForeColor\":\"RGB(%d,%d,%d)\"}}",Double.valueOf(strs[i])-2,c.getRed(),c.getGreen(),c.getBlue());
			pLayer.AddPropertyValue("VectorRangeItem", str);
		}
		pMap.InsertLayer(pLayer, -1);

		//创建等值线图层
		pLayer=Layer.CreateInstance("Contour",pws);
		pds=pws.GetDatasource("Test");
		pDataset=pds.GetDataset("Micaps11_Vorticity_Contour");
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		
		//输入对象范围
		Rectangle2D rc=pDataset.GetBounds();
		if(!pDataset.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);
		
		return "测试Micaps11类数据_涡度";
	}
	public static String TestMicaps11_Divergence(Workspace pws,Map pMap)
	{
		//创建Micaps数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121108\",\"Server\":\"../../Data/07121108.000\"}";
		Datasource pds=pws.OpenDatasource(str);				
		Dataset pDataset=pds.GetDataset(0);
		//创建Divergence算法
		Analyst pAnalyst=Analyst.CreateInstance("Divergence",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("U", str);
		pDataset=pds.GetDataset(1);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("V", str);
		//创建输出数据源
		str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
		pws.CreateDatasource(str);
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Divergence\"}";
		pAnalyst.SetPropertyValue("Divergence", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();
		
		//创建Contour算法
		pAnalyst=Analyst.CreateInstance("Contour",pws);
		pAnalyst.SetPropertyValue("Raster", str);
		String strValues="";
		pds=pws.GetDatasource("Test");
		// The ten levels are taken from this raster's minimum and maximum, formatted with %f.
		DatasetRaster pDatasetRaster=(DatasetRaster)pds.GetDataset("Micaps11_Divergence");
		double v=pDatasetRaster.GetMinValue();
		int n = 10;
		double dStep=(pDatasetRaster.GetMaxValue()-pDatasetRaster.GetMinValue())/n;
		for(int i=0;i<n;i++)
		{
			strValues+=String.format("%f", v);	
			if(i<n)
			{
				strValues+=" ";
			}
			v+=dStep;
		}
		pAnalyst.SetPropertyValue("Values", strValues);
		//设置输出数据集
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Divergence_Contour\"}";
		pAnalyst.SetPropertyValue("Contour", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建FilledContour算法
		pAnalyst=Analyst.CreateInstance("FilledContour",pws);
		pAnalyst.SetPropertyValue("Contour", str);
		pAnalyst.SetPropertyValue("Field", "ZValue");
		str="{\"Datasource\":\"Test\",\"Dataset\":\"Micaps11_Divergence_FilledContour\"}";
		pAnalyst.SetPropertyValue("FilledContour", str);
		pAnalyst.Execute();
		pAnalyst.Destroy();
		
		//创建填充图层
		Layer pLayer=Layer.CreateInstance("VectorRange",pws);
		pds=pws.GetDatasource("Test");
		pLayer.SetDataset(pds.GetDataset("Micaps11_Divergence_FilledContour"));
		pLayer.SetPropertyValue("RangeExpression", "MGMinValue");
		//根据等值线值设置填充符号
		String[] strs=strValues.split(" ");
		Color[] cKey={new Color(0,0,255),new Color(255,0,0)};
		n=strs.length;
		for(int i=0;i<n;i++)
		{
			Color c=new Color((int)(cKey[0].getRed()+(float)(cKey[1].getRed()-cKey[0].getRed())/n*i),
					(int)(cKey[0].getGreen()+(float)(cKey[1].getGreen()-cKey[0].getGreen())/n*i),
					(int)(cKey[0].getBlue()+(float)(cKey[1].getBlue()-cKey[0].getBlue())/n*i));
			str = String.format("{\"Value\":%f,\"FillStyle\":{\"ForeColor\":\"RGB(%d,%d,%d)\"}}",Double.valueOf(strs[i])-2,c.getRed(),c.getGreen(),c.getBlue());
			pLayer.AddPropertyValue("VectorRangeItem", str);
		}
		pMap.InsertLayer(pLayer, -1);

		//创建等值线图层
		pLayer=Layer.CreateInstance("Contour",pws);
		pds=pws.GetDatasource("Test");
		pDataset=pds.GetDataset("Micaps11_Divergence_Contour");
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		
		//输入对象范围
		Rectangle2D rc=pDataset.GetBounds();
		if(!pDataset.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);
		
		return "测试Micaps11类数据_散度";
	}

	/**
	 * Appends concentric range rings and eight radial spokes around a centre. They go into the
	 * dataset Line of the memory alias MGCTemp. Both that source and the dataset, with a Line
	 * layer, are created on first use only; later calls add records to the existing dataset
	 * without adding another layer. dRadius arrives in metres and is rescaled below when the
	 * projection is geographic.
	 */
	public static void AddRadarDistanceCircle(Workspace pws,Map pMap,Point2D ptCenter,double dRadius,Projection proj)
	{
		//创建距离圈图层数据源
		Datasource pds = pws.GetDatasource("MGCTemp");
		if (pds == null)
		{
			String str = "{\"Type\":\"Memory\",\"Alias\":\"MGCTemp\",\"Server\":\"\"}";
			pds = pws.CreateDatasource(str);
		}
		//距离圈数据集
		Dataset pDataset = pds.GetDataset("Line");
		// The dataset takes the given projection and a Tag Int16 field only at creation. A later
		// call with a different projection writes into a dataset that still carries the first
		// projection.
		if (pDataset == null){
			String str = "{\"Name\":\"Line\",\"Type\":\"Line\"}";
			pDataset = pds.CreateDatasetVector(str);
			pDataset.SetProjection(proj.GetParams());
			((DatasetVector)pDataset).AddField("{\"Name\":\"Tag\",\"Type\":\"Int16\",\"ForeignName\":\"标记\"}");
			//创建距离圈图层
			Layer pLayer = Layer.CreateInstance("Line",pws);
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
		}
		
		// The null query selects every record; the recordset is used here only to append new ones.
		Recordset prs = ((DatasetVector)pDataset).Query(null, null);
		
		Point2D ptC=ptCenter;
		// In the geographic case the step is 0.5 and the radius is divided by 1000 and multiplied
		// by 0.01, so 230000 becomes 2.3. Otherwise the step is 50000, the radius stays unchanged,
		// and the centre is converted with proj.Forward so that it matches those units.
		double dStep=proj.IsGeographic()?0.5:50000;
		if(proj.IsGeographic())
		{
			dRadius=dRadius/1000*0.01;
		}
		else
		{
			ptC=proj.Forward(ptC.getX(), ptC.getY());
		}
		double r=dStep;
		for(int i=0;;i++)
		{
			Geometry pg = Geometry.CreateInstance("GeoEllipse",pws);
			//设定圆心
			pg.SetOrigin(ptC.getX(),ptC.getY());
			// The ring radius is the smaller of r and dRadius, written to both axes so the ellipse
			// is a circle.
			String str = String.format("%f",r>dRadius?dRadius:r);
			pg.SetPropertyValue("rx", str);
			pg.SetPropertyValue("ry", str);
			str = String.format("%d",(i+1)*12);
			pg.SetPropertyValue("Interpolation", str);
			
			// The ellipse is converted to a line so the ring can be stored in the Line dataset;
			// its bounds are computed before the record is added.
			GeoLine pgl = pg.ConvertToLine();//将椭圆转换为线
			pgl.ComputeBounds();
			
			// Each record follows the same order: AddNew with the geometry, set Tag to 1, then
			// Update to commit.
			prs.AddNew(pgl);
			prs.SetFieldValue("Tag", 1);
			prs.Update();
			
			if(r>dRadius)
			{				
				//加放射线以表示方位
				Point2D[] pt = new Point2D[2];
				pt[0] = new Point2D.Double(ptC.getX(), ptC.getY());
				// dStep is reused as the angle increment π/4. The spokes run at angles 0, π/4, …
				// up to 7π/4 from the positive x axis, each dRadius long from the centre. pt[0]
				// stays at the centre while pt[1] is replaced on each pass before a GeoLine is
				// built from the pair.
				dStep=Math.PI/4;
				for (int j = 0; j < 8; j++)
				{
					double a=j*dStep;
					pt[1] = new Point2D.Double(ptC.getX()+dRadius*Math.cos(a), ptC.getY()+dRadius*Math.sin(a));
					GeoLine pgl1 = new GeoLine(pt);
					pgl1.ComputeBounds();
					
					prs.AddNew(pgl1);
					prs.SetFieldValue("Tag", 1);
					prs.Update();
				}
				// The recordset is destroyed here, immediately before the break that ends the
				// loop.
				prs.Destroy();

				break;
			}
			r+=dStep;
		}
	}
	
	/**
	 * Opens a radar product, prints the value of the cell under a fixed longitude and latitude,
	 * styles a RasterRange layer from an XML file, fits the extent, and adds range rings. The
	 * rings use the radar position and the XRange from the metadata; XRange is multiplied by 1000
	 * here and divided by 1000 inside AddRadarDistanceCircle.
	 */
	public static String TestRadarProduct19(Workspace pws,Map pMap)
	{
		try
		{
			//创建雷达产品数据源
			String strJson = "{\"Type\":\"RadarProduct\",\"Alias\":\"RadarProductTest\",\"Server\":\"../../Data/RadarProduct/R/19/20130724.200000.01.19.592\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			//判断点所在栅格值
			DatasetRaster pdr=(DatasetRaster)pDataset;
			// PointToCell maps the coordinate to cell space. The range check keeps GetValue within
			// columns 0 to width-1 and rows 0 to height-1. The int casts truncate toward zero, so
			// an x of 12.7 reads column 12.
			Point2D ptCell=pdr.PointToCell(new Point2D.Double(118.08,24.48));
			if(ptCell.getX()>=0&&ptCell.getX()<pdr.GetWidth()&&ptCell.getY()>=0&&ptCell.getY()<pdr.GetHeight())
			{
				double d=pdr.GetValue((int)ptCell.getX(), (int)ptCell.getY());
				System.out.println(String.format("%d,%d,%f", (int)ptCell.getX(),(int)ptCell.getY(),d));
			}


			Layer pLayer=Layer.CreateInstance("RasterRange",pws);
			pLayer.SetDataset(pDataset);
			// try-with-resources closes the reader even when reading or FromXML throws; the file
			// is decoded as GBK. readLine strips line terminators, so the lines are concatenated
			// with no separator before FromXML parses them.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/RadarProduct19.xml"), "gbk")))
			{
				StringBuffer sb = new StringBuffer();
				String str;
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				pLayer.FromXML(sb.toString());
			}
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection()))
			{
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
			
			//添加距离圈
			String strMetadata=pDataset.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			Point2D ptCenter=new Point2D.Double(jsonObj.getDouble("RadarLongitude"), jsonObj.getDouble("RadarLatitude"));
			AddRadarDistanceCircle(pws, pMap, ptCenter, jsonObj.getDouble("XRange")*1000, pDataset.GetProjection());

			return "雷达产品19类数据解析显示";
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		return "雷达产品19类数据解析显示";
	}	
	/**
	 * Same display steps as TestRadarProduct19, without the cell sampling, but with a fixed map
	 * extent instead of the dataset's. The reader is closed after FromXML.
	 */
	public static String TestRadarProduct41(Workspace pws,Map pMap)
	{
		try
		{
			//创建雷达产品数据源
			String strJson = "{\"Type\":\"RadarProduct\",\"Alias\":\"RadarProductTest\",\"Server\":\"../../Data/RadarProduct/ET/41/20130724.200000.00.41.592\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);

			Layer pLayer=Layer.CreateInstance("RasterRange",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/RadarProduct41.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);

			// Rectangle2D.Double takes x, y, width and height, so the width and height are written
			// as max minus min: 120-116.8 = 3.2 and 25.4-22.4 = 3.0.
			pMap.SetBounds(new Rectangle2D.Double(116.8,22.4,120-116.8,25.4-22.4));

			String strMetadata=pDataset.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			Point2D ptCenter=new Point2D.Double(jsonObj.getDouble("RadarLongitude"), jsonObj.getDouble("RadarLatitude"));
			AddRadarDistanceCircle(pws, pMap, ptCenter, jsonObj.getDouble("XRange")*1000, pDataset.GetProjection());
			
			return "雷达产品41类数据(回波顶高)解析显示";
		}
		catch(Exception e){}
		return "雷达产品41类数据(回波顶高)解析显示";
	}	
	/**
	 * A radar product drawn as a Geometry layer with style from XML, then fitted to the dataset
	 * extent and given range rings from the metadata in the same way as TestRadarProduct19.
	 */
	public static String TestRadarProduct58(Workspace pws,Map pMap)
	{
		try
		{
			//创建雷达产品数据源
			String strJson = "{\"Type\":\"RadarProduct\",\"Alias\":\"RadarProductTest\",\"Server\":\"../../Data/RadarProduct/STI/58/20120829.081230.00.58.592\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
		
			Layer pLayer=Layer.CreateInstance("Geometry",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/RadarProduct58.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);

			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);

			//添加距离圈
			String strMetadata=pDataset.GetMetadata();
			JSONObject jsonObj = new JSONObject(strMetadata);
			Point2D ptCenter=new Point2D.Double(jsonObj.getDouble("RadarLongitude"), jsonObj.getDouble("RadarLatitude"));
			AddRadarDistanceCircle(pws, pMap, ptCenter, jsonObj.getDouble("XRange")*1000, pDataset.GetProjection());
			
			return "雷达产品58类数据(风暴追踪信息)解析显示";
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		return "雷达产品58类数据(风暴追踪信息)解析显示";
	}	
	/**
	 * A radar product drawn as a Geometry layer. The map extent is padded around the dataset
	 * bounds, and the map projection is then switched to the dataset's own. Both returns give an
	 * empty caption.
	 */
	public static String TestRadarProduct48(Workspace pws,Map pMap)
	{
		try
		{
			String strJson = "{\"Type\":\"RadarProduct\",\"Alias\":\"RadarProductTest\",\"Server\":\"../../Data/RadarProduct/VWP/48/20130813.175420.00.48.797\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
		
			Layer pLayer=Layer.CreateInstance("Geometry",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/RadarProduct48.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);
			
			Rectangle2D rc=pDataset.GetBounds();
			// Adds 1% of the width and height on each side. Bounds at x 0 with width 200 become x
			// -2 with width 204, and the same applies vertically.
			double x=rc.getX()-rc.getWidth()/100;
			double y=rc.getY()-rc.getHeight()/100;
			double w=rc.getWidth()+2*rc.getWidth()/100;
			double h=rc.getHeight()+2*rc.getHeight()/100;
			rc.setRect(x, y, w, h);
			pMap.SetBounds(rc);
			
			str=pDataset.GetProjection().GetParams();
			pMap.SetProjection(pDataset.GetProjection().GetParams());

			return "";
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		return "";
	}	
	//SWAN 湖北算法 三维拼图产品
	public static String TestSWANHuBei(Workspace pws,Map pMap)
	{
		// Opens a SWAN product, draws it as a RasterRange layer styled from an XML file, and fits
		// the map to its extent, transforming it when the projections differ. Any exception is
		// swallowed and the caption is returned.
		try
		{
			String strJson = "{\"Type\":\"SWAN\",\"Alias\":\"SWANTest\",\"Server\":\"../../Data/SWAN/ncrad/TDPRODUCT/2DCR/Z_OTHE_RADA2DCR_20130724200000.bin\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);

			Layer pLayer=Layer.CreateInstance("RasterRange",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/SWANHuBei.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
			return "SWAN湖北算法数据(三维拼图产品)解析显示";
		}
		catch(Exception e){}
		return "SWAN湖北算法数据(三维拼图产品)解析显示";
	}
	//SWAN 广东算法 定量降水预报产品
	public static String TestSWANGuangDong(Workspace pws,Map pMap)
	{
		// The same steps as the previous routine for a different SWAN product and style file.
		try
		{
			String strJson = "{\"Type\":\"SWAN\",\"Alias\":\"SWANTest\",\"Server\":\"../../Data/SWAN/gd/qpf/Z_QPF_20120912100600.F030.bin\"}";
			Datasource pds=pws.OpenDatasource(strJson);			
			Dataset pDataset=pds.GetDataset(0);

			Layer pLayer=Layer.CreateInstance("RasterRange",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/swan_gd_qpf.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
			return "SWAN广东算法数据(定量降水预报产品)解析显示";
		}
		catch(Exception e){}
		return "SWAN广东算法数据(定量降水预报产品)解析显示";
	}
	//SWAN Titan 风暴追踪预报数据
	public static String TestSWANTitan(Workspace pws,Map pMap)
	{
		// The same steps, but the SWAN dataset is drawn as a Geometry layer styled from XML.
		try
		{
			String strJson = "{\"Type\":\"SWAN\",\"Alias\":\"SWANTest\",\"Server\":\"../../Data/SWAN/titan/Z_TITAN_20130612012400.bin\"}";
			Datasource pds=pws.OpenDatasource(strJson);			
			Dataset pDataset=pds.GetDataset(0);

			Layer pLayer=Layer.CreateInstance("Geometry",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/SWANTitan.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
			return "SWANTitan风暴追踪预报数据解析显示";
		}
		catch(Exception e){}
		return "SWANTitan风暴追踪预报数据解析显示";
	}
	/**
	 * Builds streamlines from the first two datasets of a SWAN source, used as U and V, writes
	 * them to the memory source Test, and draws them as a Line layer. No exception is caught here.
	 */
	public static String TestSWANGuangDongTREC(Workspace pws,Map pMap)
	{
		//创建SWAN数据源
		String strJson = "{\"Type\":\"SWAN\",\"Alias\":\"SWANTest\",\"Server\":\"../../Data/SWAN/gd/cotrecwind/Z_TREC_20130613144200.bin\"}";
		Datasource pds=pws.OpenDatasource(strJson);				
		//创建StreamLine算法
		Analyst pAnalyst=Analyst.CreateInstance("StreamLine",pws);
		Dataset pDataset=pds.GetDataset(0);
		strJson="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("U", strJson);
		pDataset=pds.GetDataset(1);
		strJson="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("V", strJson);
		pAnalyst.SetPropertyValue("Density", "0.5");
		//创建输出数据源
		String str = "{\"Type\":\"Memory\",\"Alias\":\"Test\",\"Server\":\"\"}";
		pws.CreateDatasource(str);
		strJson="{\"Datasource\":\"Test\",\"Dataset\":\"StreamLine\"}";
		pAnalyst.SetPropertyValue("StreamLine", strJson);
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建StreamLine图层
		Layer pLayer=Layer.CreateInstance("Line",pws);
		pds=pws.GetDatasource("Test");
		pLayer.SetDataset(pds.GetDataset("StreamLine"));
		pMap.InsertLayer(pLayer, -1);		
		
		//输入对象范围
		Rectangle2D rc=pDataset.GetBounds();
		if(!pDataset.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);
		
		return "SWAN广东算法数据 COTREC矢量场 解析显示";
	}
	//静止卫星量化产品
	public static String TestAWXGrid(Workspace pws,Map pMap)
	{
		// Opens an AWX grid product, draws it as a RasterRange layer with the layer's default
		// styling, and fits the extent. Any exception is swallowed.
		try
		{
			String strJson = "{\"Type\":\"AWX\",\"Alias\":\"AWXTest\",\"Server\":\"../../Data/AWX/Z_SATE_C_BAWX_20130520004501_P_FY2E_OLR_MLT_OTG_20130520_0000.AWX\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("RasterRange",pws);
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);

			return "AWX格点场定量产品解析显示";
		}
		catch(Exception e){}
		return "AWX格点场定量产品解析显示";
	}
	/**
	 * Opens an AWX image product and adds a colour table item to the raster before it is drawn as
	 * a RasterUnique layer.
	 */
	public static String TestAWXGeoSatellite(Workspace pws,Map pMap)
	{
		try
		{
			String strJson = "{\"Type\":\"AWX\",\"Alias\":\"AWXTest\",\"Server\":\"../../Data/AWX/DST_MLT_OTG_20100809_0100_FY2E.AWX\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			DatasetRaster pdr=(DatasetRaster)pDataset;
			// The added colour table item carries RGBA(0,0,0,0), a colour whose alpha component is
			// 0.
			pdr.SetPropertyValue("ColorTableItem", "{\"Color\":\"RGBA(0,0,0,0)\"}");
			
			Layer pLayer=Layer.CreateInstance("RasterUnique",pws);
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
			//输入对象范围
			Rectangle2D rc=pDataset.GetBounds();
			if(!pDataset.GetProjection().equals(pMap.GetProjection())){
				Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
			}
			pMap.SetBounds(rc);
			return "AWX静止气象卫星图象产品解析显示";
		}
		catch(Exception e){}
		return "AWX静止气象卫星图象产品解析显示";
	}
	//静止卫星云迹风产品
	public static String TestAWXScatter101(Workspace pws,Map pMap)
	{
		// Opens an AWX product as a Plot layer styled from XML. The map extent is set straight
		// from the dataset bounds, with no projection comparison.
		try{
			String strJson = "{\"Type\":\"AWX\",\"Alias\":\"AWXTest\",\"Server\":\"../../Data/AWX/AMV_IR1_OTG_20100808_2045_FY2D.AWX\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("Plot",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/AWXScatter101.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();			
			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(pDataset.GetBounds());
			return "AWX静止卫星云迹风离散场解析显示";
		}
		catch(Exception e){}
		return "AWX静止卫星云迹风离散场解析显示";
	}
	// 1. 填点产品
	public static String TestMicaps1(Workspace pws,Map pMap)
	{
		// Plots a Micaps type-1 dataset with style from XML, over a fixed extent.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121102\",\"Server\":\"../../Data/07121102.000\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("Plot",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/Micaps_Diamond1.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();
			
			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(new Rectangle2D.Double(73.76,17.88,134.29-73.76,54.33-17.88));
			return "测试Micaps1类数据";
		}
		catch(Exception e){}
		return "测试Micaps1类数据";
	}
	// 2. 站点填图
	public static String TestMicaps2(Workspace pws,Map pMap)
	{
		// Same plot steps as TestMicaps1 with another file and style. It reuses the alias
		// m07121102, which TestMicaps1 and TestStats also pass for their files.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121102\",\"Server\":\"../../Data/07121208.000\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("Plot",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/Micaps_Diamond2.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();
			
			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(new Rectangle2D.Double(73.76,17.88,134.29-73.76,54.33-17.88));
			return "测试Micaps2类数据";
		}
		catch(Exception e){}
		return "测试Micaps2类数据";
	}
	
	//13类数据格式: 卫星反演云图
	public static String TestMicaps13(Workspace pws,Map pMap)
	{
		// Draws a Micaps type-13 raster as a RasterUnique layer, then switches the map projection
		// to the dataset's before setting the extent.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m08121318\",\"Server\":\"../../Data/08121318.000\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("RasterUnique",pws);
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
			pMap.SetProjection(pDataset.GetProjection().GetParams());
			pMap.SetBounds(pDataset.GetBounds());
			return "测试Micaps13类数据";
		}
		catch(Exception e){}
		return "测试Micaps13类数据";
	}

	//4类数据格式: 格点填值
	public static String TestMicaps4_FillValue(Workspace pws,Map pMap)
	{
		// Shows the grid values of a Micaps type-4 dataset as text through a ScalarField layer
		// drawn in blue. No exception is caught here.
		String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121120.000\"}";
		Datasource pds=pws.OpenDatasource(strJson);				
		Dataset pDataset=pds.GetDataset(0);
		
		Layer pLayer=Layer.CreateInstance("ScalarField",pws);
		pLayer.SetDataset(pDataset);
		pLayer.SetPropertyValue("TextStyle", "{\"ForeColor\":\"RGB(0,0,255)\"}");
		
		pMap.InsertLayer(pLayer, -1);
		pMap.SetBounds(new Rectangle2D.Double(73.76,17.88,134.29-73.76,54.33-17.88));
		
		return "测试Micaps第4类填值显示";
	}

	//第11类数据格式: 风 - 风杆
	public static String TestMicaps11_WindVector(Workspace pws,Map pMap)
	{
		// Derives wind speed and direction rasters from the U and V datasets with RasterCalc into
		// the memory source Wind, then draws them as a VectorField layer styled from XML.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121108.000\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			//创建RasterCalc算法
			Analyst pAnalyst=Analyst.CreateInstance("RasterCalc",pws);
			// The first run writes speed = sqrt(u²+v²); u 3 and v 4 give 5. The bracketed names
			// [u] and [v] bind to the properties u and v set on the next lines.
			pAnalyst.SetPropertyValue("Expression", "sqrt([u]*[u]+[v]*[v])");
			String str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
			pAnalyst.SetPropertyValue("u", str);
			str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pds.GetDataset(1).GetName()+"\"}";
			pAnalyst.SetPropertyValue("v", str);
			
			str = "{\"Type\":\"Memory\",\"Alias\":\"Wind\",\"Server\":\"\"}";
			Datasource pdsWind=pws.CreateDatasource(str);
			str="{\"Datasource\":\"Wind\",\"Dataset\":\"speed\"}";
			pAnalyst.SetPropertyValue("Output", str);
			pAnalyst.Execute();

			// The second run on the same analyst changes only Expression and Output; u and v stay
			// bound. atan2 yields radians; the factor (180/π) converts them to degrees, then 180
			// is added. u 0 and v 5 give 0+180 = 180; u 5 and v 0 give 90+180 = 270.
			pAnalyst.SetPropertyValue("Expression", "atan2([u],[v])*57.295779513082320876846+180");
			str="{\"Datasource\":\"Wind\",\"Dataset\":\"direction\"}";
			pAnalyst.SetPropertyValue("Output", str);
			pAnalyst.Execute();
			pAnalyst.Destroy();

			// The speed raster is the layer's dataset, and the direction raster is attached
			// through the Direction property by alias Wind and dataset name.
			Layer pLayer=Layer.CreateInstance("VectorField",pws);
			pLayer.SetDataset(pdsWind.GetDataset("speed"));
			strJson="{\"Datasource\":\""+pdsWind.GetAlias()+"\",\"Dataset\":\"direction\"}";
			pLayer.SetPropertyValue("Direction", strJson);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/Micaps_Diamond11.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			// str is reused as the line buffer for reading the style file.
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();

			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(new Rectangle2D.Double(73.76,17.88,134.29-73.76,54.33-17.88));
			return "测试Micaps11类数据_风向杆";
		}
		catch(Exception e){}
		return "测试Micaps11类数据_风向杆";
	}
	
	//第11类数据格式: 风 - 风箭头
	public static String TestMicaps11_WindArrow(Workspace pws,Map pMap)
	{
		// Draws the U dataset of a Micaps type-11 source with a VectorFieldArrow layer; V is
		// supplied through a property.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121108.000\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			Layer pLayer=Layer.CreateInstance("VectorFieldArrow",pws);
			pLayer.SetDataset(pDataset);
			pDataset=pds.GetDataset(1);
			strJson="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
			pLayer.SetPropertyValue("V", strJson);
			pLayer.SetPropertyValue("LineStyle", "{\"color\":\"RGB(0,0,255)\"}");

			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(pDataset.GetBounds());
			return "测试Micaps11类数据_箭头";
		}
		catch(Exception e){}
		return "测试Micaps11类数据_箭头";
	}
	
	//第3类数据格式: 填图
	public static String TestMicaps3_Plot(Workspace pws,Map pMap)
	{
		// Plots a Micaps type-3 dataset with a style file and fits the map to the dataset bounds.
		try
		{
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m14032421\",\"Server\":\"../../Data/Micaps/3/10053020.024\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);

			Layer pLayer=Layer.CreateInstance("Plot",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/Micaps_Diamond3_P_24h.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();

			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(pDataset.GetBounds());
			return "测试Micaps第3类填图显示_24小时降雨量";
		}
		catch(Exception e){}
		return "测试Micaps第3类填图显示_24小时降雨量";
	}
	//测试查询定义
	public static String TestQueryDef(Workspace pws,Map pMap)
	{
		// Lists the field names of a province shapefile, queries records by an attribute condition
		// combined with a spatial relation to a point, and prints every field of each matching
		// record. Only JSONException is caught.
		try
		{
			String strJson = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"China_Province_pl\",\"Server\":\"../../Data/China_Province_pl.shp\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			
			DatasetVector pdv=(DatasetVector)pDataset;
			// GetFields returns a JSON array of objects; each object's Name is collected so that
			// values can be read by name in the same order for every record.
			String strFields=pdv.GetFields();
			List<String> listName=new ArrayList<String>();
			JSONArray ja=new JSONArray(strFields);
			for(int i=0;i< ja.length();i++)
			{
				JSONObject jo=ja.getJSONObject(i);
				listName.add(jo.getString("Name"));				
			}
			System.out.println(strFields);
			strJson="{\"Where\":\"[ID]>0\",\"SpatialRel\":\"Within\"}";
			GeoPoint pgp=new GeoPoint(116.44, 40.2);
			pgp.SetPoint(new Point2D.Double(115, 40));
			pgp.GetPoint();
			Recordset prs=pdv.Query(strJson,pgp);
			pgp.Destroy();
			System.out.println("RecordCount:"+prs.GetRecordCount());
			prs.MoveFirst();
			while (!prs.IsEOF())
			{
				String strLine="";
				for(int i=0;i<listName.size();i++)
				{
					Object o=prs.GetFieldValue(listName.get(i));
					// Null values are printed as "null", and each value, the last included, is
					// followed by a comma, for example "1,abc,".
					strLine+=(o==null?"null":o.toString())+",";
				}
				System.out.println(strLine);
				
				prs.MoveNext();
			}
			prs.Destroy();
			
			return "测试条件查询和排序";
		}
		catch(JSONException e){}
		return "测试条件查询和排序";
	}
	
	/**
	 * Reads a count(t) aggregate from a Micaps dataset. The result is a single value fetched with
	 * GetFieldValue(null) and printed.
	 */
	public static String TestStats(Workspace pws,Map pMap)
	{
		String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"m07121102\",\"Server\":\"../../Data/07121102.000\"}";
		Datasource pds=pws.OpenDatasource(strJson);				
		Dataset pDataset=pds.GetDataset(0);
		DatasetVector pdv=(DatasetVector)pDataset;
		strJson="{\"Fields\":\"count(t)\"}";
		Recordset prs=pdv.Query(strJson, null);
		System.out.println(prs.GetFieldValue(null).toString());
		prs.Destroy();
		return "测试统计";
	}
	//测试 创建不规则三角网
	public static String TestCreateTin(Workspace pws,Map pMap)
	{
		//创建Micaps数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m14032421\",\"Server\":\"../../Data/14032421.000\"}";
		// Builds a triangulated network from Micaps station points into dataset d1 of the memory
		// source CreateTinResult. It is drawn as a VectorRange layer on Value1 with blue lines,
		// and the input points are plotted above it.
		Datasource pds=pws.OpenDatasource(str);				
		Dataset pDataset=pds.GetDataset(0);
		//创建CreateTin算法
		Analyst pAnalyst=Analyst.CreateInstance("CreateTin",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		
		str = "{\"Type\":\"Memory\",\"Alias\":\"CreateTinResult\",\"Server\":\"\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"CreateTinResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建三角网图层
		Layer pLayer = null;
		pLayer = Layer.CreateInstance("VectorRange",pws);
		pLayer.SetPropertyValue("RangeExpression", "Value1");
		pLayer.SetPropertyValue("DefaultLineStyle", "{\"color\":\"RGB(0,0,255)\",\"Width\":1}");
		pDataset=pdsResult.GetDataset(0);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		
		//创建散点图层
		pLayer = Layer.CreateInstance("Plot",pws);
		pLayer.SetPropertyValue("LOD", "false");
		// pDataset is switched back to the input points, so the map extent comes from the stations
		// rather than from the triangles.
		pDataset=pds.GetDataset(0);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		
		//输入对象范围
		Rectangle2D rc=pDataset.GetBounds();
		if(!pDataset.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pDataset.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);
		

		return "测试 创建不规则三角网";
	}
	
	//测试 读取GrADS数据
	public static String TestGrADS(Workspace pws,Map pMap)
	{
		// Opens a GrADS descriptor, picks a layer type from the dataset's class, and fits the map
		// to its extent.
		String strJson = "{\"Type\":\"GrADS\",\"Alias\":\"TestGrADS\",\"Server\":\"../../Data/GrADS/pdef.ctl\"}";
		Datasource pds=pws.OpenDatasource(strJson);				
		Dataset pDataset=pds.GetDataset(0);
		// A DatasetRaster is drawn with RasterRange; any other dataset is drawn with Plot.
		Layer pLayer = Layer.CreateInstance(pDataset instanceof DatasetRaster ? "RasterRange" : "Plot",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (pDataset.GetProjection() != pMap.GetProjection())
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试 GrADS数据解析显示";
	}

	//测试 栅格数据集的投影变换
	public static String TestProjTransformer(Workspace pws,Map pMap)
	{
		//创建栅格数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m08121318\",\"Server\":\"../../Data/08121318.000\"}";
		// Reprojects a Micaps raster to the longitude/latitude system given by the PROJ-style
		// string. The result lands in d1 of ProjTransformerResult and is drawn, with the map
		// switched to the result's projection.
		Datasource pds=pws.OpenDatasource(str);				
		Dataset pDataset=pds.GetDataset(0);
		//创建ProjTransformer算法
		Analyst pAnalyst=Analyst.CreateInstance("ProjTransformer",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		pAnalyst.SetPropertyValue("OutputProj", "+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
		
		str = "{\"Type\":\"Memory\",\"Alias\":\"ProjTransformerResult\",\"Server\":\"\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"ProjTransformerResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Layer pLayer = Layer.CreateInstance("RasterUnique",pws);
		pDataset=pdsResult.GetDataset(0);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		pMap.SetProjection(pDataset.GetProjection().GetParams());
		pMap.SetBounds(pDataset.GetBounds());

		return "测试 栅格数据集投影变换";
	}
	//测试 矢量数据集的投影变换
	public static String TestProjTransformer2(Workspace pws,Map pMap)
	{
		//创建矢量数据源
		String str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"China_Province_pl\",\"Server\":\"../../Data/China_Province_pl.shp\"}";
		Datasource pds=pws.OpenDatasource(str);				
		Dataset pDataset=pds.GetDataset(0);
		//创建ProjTransformer算法
		Analyst pAnalyst=Analyst.CreateInstance("ProjTransformer",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pDataset.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		pAnalyst.SetPropertyValue("OutputProj", "+proj=lcc +ellps=krass +lon_0=110 +lat_1=30 +lat_2=60 +units=m +no_defs");
		
		str = "{\"Type\":\"Memory\",\"Alias\":\"ProjTransformer2Result\",\"Server\":\"\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"ProjTransformer2Result\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Layer pLayer = Layer.CreateInstance("Region",pws);
		pDataset=pdsResult.GetDataset(0);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		pMap.SetProjection(pDataset.GetProjection().GetParams());
		pMap.SetBounds(pDataset.GetBounds());

		return "测试 矢量数据集投影变换";
	}
	//测试判断2个几何对象的空间关系
	public static String TestSpatialRel(Workspace pws,Map pMap)
	{
		// Builds square A spanning x 110 to 112 and square B spanning x 112 to 114, both over y 40
		// to 42. They share the edge x = 112, and the analyst tests them for the Touch relation.
		// The result comes back in the Output property.
		Analyst pAnalyst=Analyst.CreateInstance("SpatialRel",pws);
		Point2D.Double[] pt=new Point2D.Double[4];
		pt[0] = new Point2D.Double(110.0,40.0);
		pt[1] = new Point2D.Double(112.0,40.0);
		pt[2] = new Point2D.Double(112.0,42.0);
		pt[3] = new Point2D.Double(110.0,42.0);
		GeoRegion pgrA=new GeoRegion(pt);
		// The geometry is passed as its native handle in upper-case hex inside a JSON member; a
		// handle of 0x1A2B3C becomes "Geometry":"1A2B3C", which the next line wraps in braces.
		String str=String.format("\"Geometry\":\"%X\"",pgrA.GetHandle());
		pAnalyst.SetPropertyValue("A","{"+str+ "}");
		pt[0] = new Point2D.Double(112.0,40.0);
		pt[1] = new Point2D.Double(114.0,40.0);
		pt[2] = new Point2D.Double(114.0,42.0);
		pt[3] = new Point2D.Double(112.0,42.0);
		GeoRegion pgrB=new GeoRegion(pt);
		str=String.format("\"Geometry\":\"%X\"",pgrB.GetHandle());
		pAnalyst.SetPropertyValue("B","{"+str+ "}");
		pAnalyst.SetPropertyValue("SpatialRel", "Touch");
		pAnalyst.Execute();
		System.out.println(pAnalyst.GetPropertyValue("Output"));
		pAnalyst.Destroy();
		return "测试 判断2个几何对象是否符合指定空间关系";
	}
	//测试2个几何对象叠加运算函数
	public static String TestGeometryOverlay(Workspace pws,Map pMap)
	{
		// Runs Difference on two squares sharing only the edge x = 112, so the result covers the
		// same area as A. It then rebuilds the output geometry from its handle and prints every
		// vertex of every part. Only JSONException is caught.
		try
		{
			Analyst pAnalyst=Analyst.CreateInstance("Difference",pws);
			Point2D[] pt=new Point2D[4];
			pt[0] = new Point2D.Double(110.0,40.0);
			pt[1] = new Point2D.Double(112.0,40.0);
			pt[2] = new Point2D.Double(112.0,42.0);
			pt[3] = new Point2D.Double(110.0,42.0);
			GeoRegion pgrA=new GeoRegion(pt);
			String str=String.format("\"Geometry\":\"%X\"",pgrA.GetHandle());
			pAnalyst.SetPropertyValue("A","{"+str+ "}");
			pt[0] = new Point2D.Double(112.0,40.0);
			pt[1] = new Point2D.Double(114.0,40.0);
			pt[2] = new Point2D.Double(114.0,42.0);
			pt[3] = new Point2D.Double(112.0,42.0);
			GeoRegion pgrB=new GeoRegion(pt);
			str=String.format("\"Geometry\":\"%X\"",pgrB.GetHandle());
			pAnalyst.SetPropertyValue("B","{"+str+ "}");
			pAnalyst.Execute();
			str=pAnalyst.GetPropertyValue("Output");
			pAnalyst.Destroy();
			// The Output property is parsed as JSON and its Geometry string is read back with
			// radix 16; "1A2B3C" becomes the handle 1715004 for Geometry.FromHandle.
			JSONObject jsonObj = new JSONObject(str);
			//输出中的几何对象以十六进制句柄给出
			GeoRegion pgr=(GeoRegion)Geometry.FromHandle(Long.valueOf(jsonObj.getString("Geometry"), 16));
			int nSubCount = pgr.GetSubCount();
			System.out.println("SubCount:"+nSubCount);
			for (int i = 0; i < nSubCount; i++)
			{
				int nPointCount = pgr.GetPointCount(i);
				System.out.println("Sub:"+i+" PointCount:"+nPointCount);
				for (int j = 0; j < nPointCount; j++)
				{
					Point2D pt2d = pgr.GetPoint(i, j);
					System.out.print(String.format("(%.3f,%.3f)", pt2d.getX(), pt2d.getY()));
				}
				System.out.println("");
			}
			pgr.Destroy();
			
			return "测试 2个几何对象叠加运算";
		}
		catch(JSONException e){}
		return "测试 2个几何对象叠加运算";
	}
	
	
	/**
	 * Computes slope in degrees from a GeoTIFF DEM with ZFactor 0.00001 and writes a new GeoTIFF.
	 * The existing output file is deleted first so that CreateDatasource starts from no file. The
	 * result is drawn as a RasterRange layer.
	 */
	public static String TestSlope(Workspace pws,Map pMap)
	{
		//创建栅格数据源
		String str = "{\"Type\":\"GTiff\",\"Alias\":\"chongqing_dem\",\"Server\":\"c:/chongqing_dem.tif\"}";
		Datasource pds=pws.OpenDatasource(str);				
		DatasetRaster pdr=(DatasetRaster)pds.GetDataset(0);
		//创建Slope算法
		Analyst pAnalyst=Analyst.CreateInstance("Slope",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pdr.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		pAnalyst.SetPropertyValue("ZFactor", "0.00001");
		pAnalyst.SetPropertyValue("OutputUnit", "Degree");
		// File.delete returns false when the file does not exist, and the result is ignored, so a
		// first run proceeds normally.
		File file = new File("c:/SlopeResult.tif");
		file.delete();		
		str = "{\"Type\":\"GTiff\",\"Alias\":\"SlopeResult\",\"Server\":\"c:/SlopeResult.tif\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"SlopeResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		pAnalyst.AddListener(new ProgressChangedEventListener());
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Dataset pDataset=pdsResult.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (!pDataset.GetProjection().equals(pMap.GetProjection()))
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试栅格 坡度计算";
	}
	
	/**
	 * Computes aspect from the same DEM into a fresh GeoTIFF, using the same delete, create, run
	 * and display steps as TestSlope.
	 */
	public static String TestAspect(Workspace pws,Map pMap)
	{
		//创建栅格数据源
		String str = "{\"Type\":\"GTiff\",\"Alias\":\"chongqing_dem\",\"Server\":\"c:/chongqing_dem.tif\"}";
		Datasource pds=pws.OpenDatasource(str);				
		DatasetRaster pdr=(DatasetRaster)pds.GetDataset(0);
		//创建Aspect算法
		Analyst pAnalyst=Analyst.CreateInstance("Aspect",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pdr.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		File file = new File("c:/AspectResult.tif");
		file.delete();		
		str = "{\"Type\":\"GTiff\",\"Alias\":\"AspectResult\",\"Server\":\"c:/AspectResult.tif\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"AspectResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		pAnalyst.AddListener(new ProgressChangedEventListener());
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Dataset pDataset=pdsResult.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (!pDataset.GetProjection().equals(pMap.GetProjection()))
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试栅格 坡向计算";
	}
	
	//测试 栅格数据集重分类
	public static String TestReclass(Workspace pws,Map pMap)
	{
		//创建栅格数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m08121318\",\"Server\":\"../../Data/08121318.000\"}";
		// Reclassifies a Micaps raster into about ten value intervals, writes a GeoTIFF, and
		// displays it.
		Datasource pds=pws.OpenDatasource(str);				
		DatasetRaster pdr=(DatasetRaster)pds.GetDataset(0);
		pdr.CalcExtreme();
		//创建Reclass算法
		Analyst pAnalyst=Analyst.CreateInstance("Reclass",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pdr.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		double dMin=pdr.GetMinValue();
		double dMax=pdr.GetMaxValue();
		double dStep=(dMax-dMin)/10;
		// Each item pairs a break d with the value d/10. Min 0 and max 100 give the items
		// "0.000000 0.000000", "10.000000 1.000000" … "90.000000 9.000000"; d<dMax leaves out the
		// maximum. When min equals max the condition fails at once and no items are added.
		for(double d=dMin;d<dMax;d+=dStep)
		{
			str = String.format("%f %f",d,d/10);
			pAnalyst.AddPropertyValue("ReclassItem", str);
		}
		pAnalyst.SetPropertyValue("MissingValue", "Data");
		
		File file = new File("c:/ReclassResult.tif");
		file.delete();		
		str = "{\"Type\":\"GTiff\",\"Alias\":\"ReclassResult\",\"Server\":\"c:/ReclassResult.tif\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"ReclassResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		pAnalyst.AddListener(new ProgressChangedEventListener());
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Dataset pDataset=pdsResult.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (!pDataset.GetProjection().equals(pMap.GetProjection()))
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试栅格重分类";
	}
	
	public static String TestResample(Workspace pws,Map pMap)
	{
		//创建Micaps数据源
		String str = "{\"Type\":\"Micaps\",\"Alias\":\"m07121120\",\"Server\":\"../../Data/07121120.000\"}";
		// Resamples a Micaps grid to 1.0 by 1.0 cells with bicubic interpolation into a fresh
		// GeoTIFF and displays it.
		Datasource pds=pws.OpenDatasource(str);				
		DatasetRaster pdr=(DatasetRaster)pds.GetDataset(0);
		//创建Resample算法
		Analyst pAnalyst=Analyst.CreateInstance("Resample",pws);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pdr.GetName()+"\"}";
		pAnalyst.SetPropertyValue("Input", str);
		pAnalyst.SetPropertyValue("OutputCellSize", "1.0 1.0");
		pAnalyst.SetPropertyValue("ResamplingType", "Bicubic");
		File file = new File("c:/ResampleResult.tif");
		file.delete();		
		str = "{\"Type\":\"GTiff\",\"Alias\":\"ResampleResult\",\"Server\":\"c:/ResampleResult.tif\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"ResampleResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		
		pAnalyst.AddListener(new ProgressChangedEventListener());
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Dataset pDataset=pdsResult.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (!pDataset.GetProjection().equals(pMap.GetProjection()))
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试栅格重采样";
	}
	
	public static String TestStepwiseRegression(Workspace pws,Map pMap)
	{
		try
		{
			// Runs a stepwise regression on thirteen rows of five space-separated numbers with F1
			// and F2 both set to 3.280. The JSON output is then printed key by key.
			Analyst pAnalyst=Analyst.CreateInstance("Regression",pws);
			pAnalyst.SetPropertyValue("Method", "Stepwise");
			pAnalyst.SetPropertyValue("Stepwise", "{\"F1\":3.280,\"F2\":3.280}");
			pAnalyst.AddPropertyValue("SampleData","7 26 6 60 78.5");
			pAnalyst.AddPropertyValue("SampleData","1 29 15 52 74.3");
			pAnalyst.AddPropertyValue("SampleData","11 56 8 20 104.3");
			pAnalyst.AddPropertyValue("SampleData","11 31 8 47 87.6");
			pAnalyst.AddPropertyValue("SampleData","7 52 6 33 95.9");
			pAnalyst.AddPropertyValue("SampleData","11 55 9 22 109.2");
			pAnalyst.AddPropertyValue("SampleData","3 71 17 6 102.7");
			pAnalyst.AddPropertyValue("SampleData","1 31 22 44 72.5");
			pAnalyst.AddPropertyValue("SampleData","2 54 18 22 93.1");
			pAnalyst.AddPropertyValue("SampleData","21 47 4 26 115.9");
			pAnalyst.AddPropertyValue("SampleData","1 40 23 34 83.8");
			pAnalyst.AddPropertyValue("SampleData","11 66 9 12 113.3");
			pAnalyst.AddPropertyValue("SampleData","10 68 8 12 109.4");
			
			pAnalyst.AddListener(new ProgressChangedEventListener());
			pAnalyst.Execute();
			
			// The result is read before the analyst is destroyed.
			JSONObject jsonObj = new JSONObject(pAnalyst.GetPropertyValue("Output"));
			pAnalyst.Destroy();
			// getString throws JSONException for a missing key; the catch then returns the caption
			// without printing the remaining statistics.
			System.out.println("变量索引:"+jsonObj.getString("Index"));
			System.out.println("回归系数:"+jsonObj.getString("a"));
			System.out.println("回归平方和:"+jsonObj.getString("SSR"));
			System.out.println("残差平方和:"+jsonObj.getString("SSE"));
			System.out.println("平均误差:"+jsonObj.getString("ME"));
			System.out.println("平均绝对误差:"+jsonObj.getString("MAE"));
			System.out.println("均方根误差:"+jsonObj.getString("RMSE"));
			System.out.println("复相关系数:"+jsonObj.getString("R"));
			System.out.println("决定系数:"+jsonObj.getString("R2"));
			System.out.println("偏回归平方和:"+jsonObj.getString("SSPR"));
			System.out.println("回归系数和方程F检验值:"+jsonObj.getString("F"));
			System.out.println("偏相关系数:"+jsonObj.getString("PCC"));
			System.out.println("回归系数t检验值:"+jsonObj.getString("t"));
			
			return "测试 统计分析->逐步回归分析";
		}
		catch(JSONException e){}
		return "测试 统计分析->逐步回归分析";
	}
	public static String TestRasterCalc(Workspace pws,Map pMap)
	{
		//创建栅格数据源
		String strJson = "{\"Type\":\"GRIB\",\"Alias\":\"GRIBTest\",\"Server\":\"../../Data/W_NAFP_C_ECMF_20120729175522_P_C1D07291200073000001.grb1\"}";
		Datasource pds=pws.OpenDatasource(strJson);				
		// Prints each dataset's index and name, so the indexes 0, 1 and 2 bound to a, b and c
		// below can be matched to names.
		for (int i = 0; i < pds.GetDatasetCount(); i++)
		{
			String strName = pds.GetDataset(i).GetName();
			System.out.println(String.format("%d %s", i, strName));
		}
		//创建RasterCalc算法
		Analyst pAnalyst=Analyst.CreateInstance("RasterCalc",pws);
		// pow(sin(a), cos(b)) * c is evaluated cell by cell, with [a], [b] and [c] bound to the
		// first three GRIB datasets on the lines below.
		pAnalyst.SetPropertyValue("Expression", "pow(sin([a]),cos([b]))*[c]");
		String str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pds.GetDataset(0).GetName()+"\"}";
		pAnalyst.SetPropertyValue("a", str);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pds.GetDataset(1).GetName()+"\"}";
		pAnalyst.SetPropertyValue("b", str);
		str="{\"Datasource\":\""+pds.GetAlias()+"\",\"Dataset\":\""+pds.GetDataset(2).GetName()+"\"}";
		pAnalyst.SetPropertyValue("c", str);
		File file = new File("c:/RasterCalcResult.tif");
		file.delete();		
		str = "{\"Type\":\"GTiff\",\"Alias\":\"RasterCalcResult\",\"Server\":\"c:/RasterCalcResult.tif\"}";
		Datasource pdsResult=pws.CreateDatasource(str);
		str="{\"Datasource\":\"RasterCalcResult\",\"Dataset\":\"d1\"}";
		pAnalyst.SetPropertyValue("Output", str);
		pAnalyst.AddListener(new ProgressChangedEventListener());
		pAnalyst.Execute();
		pAnalyst.Destroy();

		//创建图层
		Dataset pDataset=pdsResult.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset);
		pMap.InsertLayer(pLayer, -1);
		Rectangle2D rc = pDataset.GetBounds();
		if (!pDataset.GetProjection().equals(pMap.GetProjection()))
		{
			Projection.Transform(pDataset.GetProjection(), pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试栅格代数运算";
	}

	public static String TestMicaps6(Workspace pws,Map pMap)
	{
		try {
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"TestMicaps6\",\"Server\":\"../../Data/Micaps/6/JASAS.066\"}";
			Datasource pds=pws.OpenDatasource(strJson);				
			Dataset pDataset=pds.GetDataset(0);
			Layer pLayer = Layer.CreateInstance("RasterUnique",pws);
			pLayer.SetDataset(pDataset);
			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(pDataset.GetBounds());
			pMap.SetProjection(pDataset.GetProjection().GetParams());
		} catch (Exception e) {
		}
		return "Micaps第六类数据格式: 传真图";
	}
	
	public static String TestMicaps14(Workspace pws,Map pMap)
	{
		try
		{
			//创建Micaps数据源
			String strJson = "{\"Type\":\"Micaps\",\"Alias\":\"TestMicaps14\",\"Server\":\"../../Data/Micaps/14/20141212.003\"}";
			Datasource pds=pws.OpenDatasource(strJson);				

			Layer pLayer=Layer.CreateInstance("Contour",pws);
			pLayer.SetDataset(pds.GetDataset(0));
			pLayer.SetPropertyValue("ValueField", "Label");
			pLayer.SetPropertyValue("Offset", "60");
			pLayer.SetPropertyValue("LineStyle", "{\"color\":\"RGB(165,42,42)\"}");
			pLayer.SetPropertyValue("TextStyle", "{\"FontName\":\"宋体\",\"ForeColor\":\"RGB(0,0,0)\",\"FontSize\":3.8,\"Weight\":0.6}");
			pMap.InsertLayer(pLayer, -1);
			
			Dataset pDataset=pds.GetDataset(1);
			pLayer=Layer.CreateInstance("Geometry",pws);
			pLayer.SetDataset(pDataset);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("../../Data/Micaps_Diamond14.xml"), "gbk"));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			pLayer.FromXML(sb.toString());
			reader.close();
			
			pMap.InsertLayer(pLayer, -1);
			pMap.SetBounds(pDataset.GetBounds());
			return "测试Micaps14类数据";
		}
		catch(Exception e){}
		return "测试Micaps14类数据";
	}
	
	public static String TestWriteNETCDF(Workspace pws,Map pMap)
	{
		//先删除同名文件
		File file = new File("c:/TestWriteNETCDF.nc");		
		// The target file is deleted first so the netCDF source is created fresh with 80 bands.
		file.delete();		
		
		//创建netCDF数据源
		String str = "{\"Type\":\"netCDF\",\"Alias\":\"TestWriteNETCDF\",\"Server\":\"c:/TestWriteNETCDF.nc\",\"BandCount\":80}";
		Datasource pds = pws.CreateDatasource(str);

		DatasetRaster pDataset2 = null;
		Rectangle2D rc=new Rectangle2D.Double(105,28,6,5);
		double dResolution = 0.025;
		// The grid size follows from extent over resolution: 6/0.025 gives w = 240 columns and
		// 5/0.025 gives h = 200 rows.
		int w = (int)(rc.getWidth() / dResolution);
		int h = (int)(rc.getHeight() / dResolution);

		// One scanline buffer of w Single values is reused for every row of every band.
		// SetScanline(i,1,sl) writes it as row i.
		Scanline sl = new Scanline("Single",w);
		for (int c = 0; c < 80; c++)
		{
			str = String.format("\"Name\":\"%d\",\"ValueType\":\"Single\",\"Width\":%d,\"Height\":%d",
					c,w,h);
			pDataset2 = pds.CreateDatasetRaster("{"+str+"}");
			pDataset2.SetProjection("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");
			pDataset2.SetBounds(rc);
			// A new Random seeded with 100 is created for each band, so every band draws the same
			// sequence. Cell (i,j) of band c stores c*i*j plus the next draw; band 0 holds the
			// draws alone.
			Random r=new Random(100);
			for (int i = 0; i < h; i++)
			{
				for (int j = 0; j < w; j++)
				{
					sl.SetValue(j, c*i*j+r.nextInt());
				}
				pDataset2.SetScanline(i,1,sl);
			}
			pDataset2.CalcExtreme();
			pDataset2.FlushCache();
		}
		
		// Only dataset 70 is displayed. rc is the extent written into every band and is used
		// directly, transformed first if the projections differ.
		pDataset2=(DatasetRaster)pds.GetDataset(70);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pDataset2);
		pMap.InsertLayer(pLayer, -1);
		if(!pDataset2.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pDataset2.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);
		
		return "测试写NETCDF数据";
	}
	//测试mysql作为栅格数据源
	public static String TestMySQLDatasetRaster2(Workspace pws,Map pMap)
	{
		// Opens the database-backed raster source from its connection JSON. If opening returns
		// null, the source is created; if it is still null, an empty caption is returned.
		String str = String.format("{\"Type\":\"%s\",\"Alias\":\"%s\",\"Server\":\"%s\",\"User\":\"%s\",\"Password\":\"%s\",\"DB\":\"%s\",\"Port\":\"%s\"}",
				"MGCMySQL","TestMySQL","127.0.0.1","root","YOUR_PASSWORD","gridDB","3306");
		Datasource pds = pws.OpenDatasource(str);
		if(pds==null){
			pds = pws.CreateDatasource(str);
		}
		if(pds==null)return "";
		
		str=String.format("{\"Type\":\"%s\",\"Alias\":\"%s\",\"Server\":\"%s\"}",
				"RadarBase","RadarBaseTest","../../Data/RadarBase/Z_RADR_I_Z9010_20120721104800_O_DOR_SA_CAP.bin");
		Datasource pdsSrc=pws.OpenDatasource(str);
		DatasetRaster pdrSrc=(DatasetRaster)pdsSrc.GetDataset(0);
		pdrSrc.Open();
		// The target raster is created only when absent, copying value type, size, projection,
		// bounds and no-data value from the radar source, with 256 by 256 blocks.
		DatasetRaster pdr = (DatasetRaster)pds.GetDataset("t_prvn_2t_15090920_009_1000");
		if (pdr==null)
		{
			str = String.format("\"Name\":\"t_prvn_2t_15090920_009_1000\",\"ValueType\":\"%s\",\"Width\":%d,\"Height\":%d,\"BlockSize\":\"256 256\"",
					pdrSrc.GetValueType(), pdrSrc.GetWidth(), pdrSrc.GetHeight());
			pdr = pds.CreateDatasetRaster("{" + str + "}");
			pdr.SetProjection(pdrSrc.GetProjection().GetParams());
			pdr.SetBounds(pdrSrc.GetBounds());
			pdr.SetNoDataValue(pdrSrc.GetNoDataValue());
		}
		Scanline sl = new Scanline(pdr.GetValueType(),pdr.GetWidth());
		// The loop runs only for i = 0, so only row 0 is filled with 20.0.
		for (int i = 0; i < 1; i++)
		{
			for(int j=0;j<pdr.GetWidth();j++)
			{
				sl.SetValue(j, 20.0);
			}
			pdr.SetScanline(i,1,sl);
		}
		// The cache is flushed, then the extremes are computed; the same dataset is fetched again
		// by name and cell (0,0) is read.
		pdr.FlushCache();
		pdr.CalcExtreme();
		DatasetRaster pdr2 = (DatasetRaster)pds.GetDataset("t_prvn_2t_15090920_009_1000");
		pdr2.GetValue(0,0);
		// The dataset displayed is index 0 of the database source, which is not necessarily the
		// one just written.
		pdr=(DatasetRaster)pds.GetDataset(0);
		Layer pLayer = Layer.CreateInstance("RasterRange",pws);
		pLayer.SetDataset(pdr);
		pMap.InsertLayer(pLayer, -1);
		pMap.SetProjection(pdr.GetProjection().GetParams());
		Rectangle2D rc=pdr.GetBounds();
		if(!pdr.GetProjection().equals(pMap.GetProjection())){
			Projection.Transform(pdr.GetProjection(),pMap.GetProjection(), rc);
		}
		pMap.SetBounds(rc);

		return "测试MySQL栅格数据集";
	}

	/**
	 * Builds the workspace with its symbol libraries and a 1024 by 768 map in longitude/latitude.
	 * It runs one test routine, overlays province boundaries, and lays out the map, a legend built
	 * from the first range layer and a title. The drawn layout is saved as an image. Any exception
	 * is printed by message only.
	 */
	public static void main(String[] args) {
		try{
			long lStart = System.currentTimeMillis();

			//初始化工作空间
			Workspace pws = new Workspace();
			
			//加载符号
			pws.LoadSymbol("../../Data/test_symbol.svg");
			pws.LoadSymbol("../../Data/test_picture_symbol.svg");
			pws.LoadSymbol("../../Data/test_symbol_for_line.svg");
			pws.LoadLineSymbol("../../Data/test_line_symbol.xml");
			pws.LoadSymbol("../../Data/test_symbol_for_fill.svg");
			pws.LoadFillSymbol("../../Data/test_fill_symbol.xml");

			//视口大小
			Point2D ptViewport = new Point2D.Double(1024,768);
			//创建地图
			Map pMap = new Map();
			//将地图插入到工作空间中
			pws.InsertMap(pMap, -1);
			//设置地图名称
			pMap.SetName("test");
			//设置地图大小
			pMap.SetSize((int)ptViewport.getX(), (int)ptViewport.getY());
			//设置地图投影
			pMap.SetProjection("+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs");

			String strTitle ="测试";

			// Only this routine runs; calling a different Test routine here changes which layers
			// the layout and legend show.
			TestMySQLDatasetRaster2(pws,pMap);

			//叠加省界图层
			if (pMap.GetLayerCount() > 0) {
				// The province overlay is added only when the routine produced a layer whose
				// dataset carries a non-empty projection string; it goes on top of that routine's
				// layers.
				String str = pMap.GetLayer(0).GetDataset().GetProjection().GetParams();
				if (str != null && !str.isEmpty()) {
					str = "{\"Type\":\"ESRI Shapefile\",\"Alias\":\"China_Province_pl\",\"Server\":\"../../Data/China_Province_pl.shp\"}";
					Datasource pds = pws.OpenDatasource(str);
					Dataset pDataset = pds.GetDataset(0);
					Layer pLayer = Layer.CreateInstance("Region", pws);
					pLayer.SetDataset(pDataset);
					pLayer.SetPropertyValue("LineStyle", "{\"color\":\"RGB(0,0,0)\",\"Width\":1}");
					// The fill is an RGBA value whose fourth component is 0, set together with a
					// black one-unit outline.
					pLayer.SetPropertyValue("FillStyle", "{\"ForeColor\":\"RGBA(128,255,0,0)\"}");
					pMap.InsertLayer(pLayer, -1);
				}
			}
	
			//创建布局
			Layout pLayout = new Layout();

			//将布局插入到工作空间中
			pws.InsertLayout(pLayout, -1);
			////布局名称
			pLayout.SetName("test");
			Graphics.DotToMM(ptViewport);
			Rectangle2D rc = new Rectangle2D.Double(0, 0, ptViewport.getX(), -ptViewport.getY());
			pLayout.SetBounds(rc);
			// Layout elements are records of dataset 0 in the layout's own datasource, so each
			// element is added with AddNew followed by Update.
			DatasetVector pdv=(DatasetVector)pLayout.GetDatasource().GetDataset(0);
			Recordset prs = pdv.Query(null, null);

			//在布局上插入地图元素
			Geometry pg = Geometry.CreateInstance("GeoMap",pws);
			//地图元素矩形范围
			pg.SetBounds(rc);
			//图名
			pg.SetPropertyValue("MapName", "test");
			// The map element refers to the map by MapName "test", the name given to the map at
			// SetName.
			prs.AddNew(pg);
			prs.Update();
			//在布局上插入图例元素
			pg = Geometry.CreateInstance("GeoLegend",pws);
			// With the rectangle's width W and height magnitude H, the legend origin is (W-2,
			// H-2), anchored at its bottom-right corner by the Alignment on the next line.
			pg.SetOrigin(rc.getMaxX()-2, Math.abs(rc.getMaxY())-2);
			pg.SetPropertyValue("Alignment", "BottomRight");
			pg.SetPropertyValue("BackgroundStyle", "{\"ForeColor\":\"RGBA(255,255,255,64)\"}");
			pg.SetPropertyValue("BorderStyle", "{\"color\":\"RGB(0,0,0)\",\"Width\":1}");
			pg.SetPropertyValue("Margin", "{\"left\":2,\"right\":2,\"top\":2,\"bottom\":2}");
			pg.SetPropertyValue("ItemInterval", "2 0");
			pg.SetPropertyValue("ItemTextStyle", "{\"FontName\":\"微软雅黑\",\"Alignment\":\"MiddleLeft\",\"ForeColor\":\"RGB(0,0,0)\",\"FontSize\":3.8}");
			prs.AddNew(pg);
			prs.Update();
			
			//在图例中添加图例项
			for (int i=0; i < pMap.GetLayerCount(); i++){
				// Legend items are taken from the first layer in map order whose type is
				// RasterRange or VectorRange; the break after either branch stops the scan there.
				Layer pLayer = pMap.GetLayer(i);
				if (pLayer.GetType().equals("RasterRange")){
					int nCount = pLayer.GetPropertyValueCount("RasterRangeItem");
					for (int j = 0; j < nCount; j++){
						String str = pLayer.GetPropertyValue("RasterRangeItem", j);
						JSONObject jsonObj = new JSONObject(str);
						// %g prints the range value with six significant digits, so 8.0 becomes
						// the caption "8.00000"; the Color string of the raster item becomes the
						// fill colour.
						str = String.format("{\"Type\":\"Region\",\"Caption\":\"%g\",\"FillStyle\":{\"ForeColor\":\"%s\"}}",jsonObj.getDouble("Value"), jsonObj.getString("Color"));
						pg.AddPropertyValue("LegendItem", str);
					}
					break;
				}else if(pLayer.GetType().equals("VectorRange")){
					int nCount = pLayer.GetPropertyValueCount("VectorRangeItem");
					for (int j = 0; j < nCount; j++){
						String str = pLayer.GetPropertyValue("VectorRangeItem", j);
						JSONObject jsonObj = new JSONObject(str);
						// The FillStyle member is inserted as raw JSON text rather than as a
						// quoted string.
						str = String.format("{\"Type\":\"Region\",\"Caption\":\"%g\",\"FillStyle\":%s}",jsonObj.getDouble("Value"), jsonObj.getString("FillStyle"));
						pg.AddPropertyValue("LegendItem", str);
					}
					break;
				}
			}
			//在布局上插入文本元素
			if (!strTitle.isEmpty())
			{
				// The title is centred horizontally at y = 5, with TopCenter alignment.
				GeoText pGeoText = new GeoText(strTitle);
				pGeoText.SetOrigin(rc.getCenterX(), 5);
				pGeoText.SetPropertyValue("TextStyle", "{\"FontName\":\"宋体\",\"Alignment\":\"TopCenter\",\"FontSize\":8}");
				prs.AddNew(pGeoText);
				prs.Update();
			}
			prs.Destroy();

			//绘制布局
			pLayout.Draw();
			// The image is read only after the layout has been drawn on the line above.
			Image image = pLayout.GetGraphics().GetImage();
			image.Save("c:/test.png");
			
			//释放工作空间资源
			pws.Destroy();
			// The workspace has already been destroyed at this point, and the elapsed time since
			// the start of main is printed in milliseconds.
			System.out.println(String.format("Total time %d ms", System.currentTimeMillis() - lStart));
			Runtime aRuntime = Runtime.getRuntime();
			// Starts an external process on the saved image file.
			aRuntime.exec( "mspaint.exe c:\\test.PNG" );
		} catch(Exception e){
			System.out.println(e.getMessage());
		}

	}

}
