// Stand-in for the native engine behind com.mg.objects (not the engine itself): the ESRI Shapefile
// datasource, read through shapelib into a vector dataset held in memory: points as GeoPoint, arcs as
// GeoLine, polygons as GeoRegion (a ring a sub), the .dbf's fields and values, and the projection
// of the .prj beside it through PROJ.
#include "Objects.h"

#include <fstream>
#include <sstream>

#include <shapefil.h>

// The .prj's coordinate system as a PROJ string; empty when there is none
static std::string ReadProjection(const std::string& strPath)
{
	std::ifstream file(strPath.substr(0, strPath.find_last_of('.')) + ".prj");
	std::stringstream text;
	text << file.rdbuf();
	PJ* pCRS = file ? proj_create(PJ_DEFAULT_CTX, text.str().c_str()) : nullptr;
	const char* szParams = pCRS == nullptr ? nullptr : proj_as_proj_string(PJ_DEFAULT_CTX, pCRS, PJ_PROJ_5, nullptr);
	std::string strParams = szParams == nullptr ? "" : szParams;
	if (pCRS != nullptr)
		proj_destroy(pCRS);
	size_t nType = strParams.find(" +type=crs");
	return nType == std::string::npos ? strParams : strParams.erase(nType, 10);
}

std::shared_ptr<CDatasource> OpenShapefile(const std::string& strPath)
{
	SHPHandle hSHP = SHPOpen(strPath.c_str(), "rb");
	if (hSHP == nullptr)
		return nullptr;
	DBFHandle hDBF = DBFOpen(strPath.c_str(), "rb");
	int nEntities = 0, nShapeType = 0;
	SHPGetInfo(hSHP, &nEntities, &nShapeType, nullptr, nullptr);
	int nKind = nShapeType % 10;
	const char* szClass = nKind == SHPT_ARC ? "GeoLine" : nKind == SHPT_POLYGON ? "GeoRegion" : "GeoPoint";
	std::string strName = strPath.substr(strPath.find_last_of("/\\") + 1);
	auto pds = std::make_shared<CDatasource>();
	auto pdv = pds->CreateDatasetVector({{"Name", strName.substr(0, strName.find_last_of('.'))},
		{"Type", nKind == SHPT_ARC ? "Line" : nKind == SHPT_POLYGON ? "Region" : "Point"}});
	pdv->m_pProjection = std::make_shared<CProjection>(ReadProjection(strPath));
	std::vector<DBFFieldType> vecType;
	for (int i = 0; hDBF != nullptr && i < DBFGetFieldCount(hDBF); i++)
	{
		char szField[XBASE_FLDNAME_LEN_READ + 1];
		vecType.push_back(DBFGetFieldInfo(hDBF, i, szField, nullptr, nullptr));
		const char* szType = vecType[i] == FTInteger ? "Int32" : vecType[i] == FTDouble ? "Double" : vecType[i] == FTLogical ? "Boolean" : "String";
		pdv->m_vecField.push_back(CField{szField, szType, szField});
	}
	for (int nShape = 0; nShape < nEntities; nShape++)
	{
		SHPObject* pShape = SHPReadObject(hSHP, nShape);
		if (pShape == nullptr)
			continue;
		CRecord rec;
		rec.pGeometry = std::make_shared<CGeometry>(szClass);
		for (int nPart = 0; nPart < std::max(pShape->nParts, 1); nPart++)
		{
			int nStart = pShape->nParts == 0 ? 0 : pShape->panPartStart[nPart];
			int nEnd = pShape->nParts == 0 || nPart + 1 == pShape->nParts ? pShape->nVertices : pShape->panPartStart[nPart + 1];
			std::vector<MGPoint> sub;
			for (int i = nStart; i < nEnd; i++)
				sub.push_back(MGPoint{pShape->padfX[i], pShape->padfY[i]});
			// a multipoint's points each a sub
			if (pShape->nParts == 0 && nKind == SHPT_MULTIPOINT)
				for (auto& pt : sub)
					rec.pGeometry->m_vecSub.push_back({pt});
			else if (!sub.empty())
				rec.pGeometry->m_vecSub.push_back(sub);
		}
		rec.pGeometry->ComputeBounds();
		SHPDestroyObject(pShape);
		for (int i = 0; i < (int)vecType.size(); i++)
		{
			json& jValue = rec.mapValue[pdv->m_vecField[i].strName];
			if (DBFIsAttributeNULL(hDBF, nShape, i))
				continue;
			if (vecType[i] == FTInteger)
				jValue = DBFReadIntegerAttribute(hDBF, nShape, i);
			else if (vecType[i] == FTDouble)
				jValue = DBFReadDoubleAttribute(hDBF, nShape, i);
			else if (vecType[i] == FTLogical)
				jValue = std::string("TtYy").find(DBFReadLogicalAttribute(hDBF, nShape, i)[0]) != std::string::npos;
			else
				jValue = DBFReadStringAttribute(hDBF, nShape, i);
		}
		pdv->Append(rec);
	}
	if (hDBF != nullptr)
		DBFClose(hDBF);
	SHPClose(hSHP);
	return pds;
}
