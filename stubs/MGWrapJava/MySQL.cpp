// Stand-in for the native engine behind com.mg.objects (not the engine itself): the MGCMySQL
// datasource, which keeps rasters in a MariaDB database through libmariadb: a catalogue row a raster
// and its cells a row at a time, read into the raster's cache when first used and written back by
// FlushCache. Values go into SQL as parameters.
#include "Objects.h"

#include <cstring>
#include <variant>

#include <mysql.h>

typedef std::variant<long long, double, std::string> CSqlValue;

static const char* CREATE_CATALOGUE =
	"CREATE TABLE IF NOT EXISTS mg_raster (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, "
	"value_type VARCHAR(32) NOT NULL, width INT NOT NULL, height INT NOT NULL, bounds_x DOUBLE NOT NULL, "
	"bounds_y DOUBLE NOT NULL, bounds_w DOUBLE NOT NULL, bounds_h DOUBLE NOT NULL, projection TEXT NOT NULL, "
	"nodata DOUBLE NOT NULL, metadata TEXT NOT NULL, properties TEXT NOT NULL) DEFAULT CHARSET=utf8mb4";
static const char* CREATE_ROWS =
	"CREATE TABLE IF NOT EXISTS mg_raster_row (raster_id INT NOT NULL, row_index INT NOT NULL, "
	"cells LONGBLOB NOT NULL, PRIMARY KEY (raster_id, row_index))";

class CMySQLDatasource : public CDatasource
{
public:
	~CMySQLDatasource() { Close(); }
	// Connects, making the database first when bCreate; loads the catalogue
	bool Connect(const json& jConnection, bool bCreate);
	std::shared_ptr<CDatasetRaster> CreateDatasetRaster(const json& jSpec) override;
	// It holds rasters only
	std::shared_ptr<CDatasetVector> CreateDatasetVector(const json&) override { return nullptr; }
	bool DeleteDataset(const std::string& strName) override;
	bool LoadRaster(CDatasetRaster& raster) override;
	bool FlushRaster(CDatasetRaster& raster) override;
	void Close() override;

private:
	MYSQL* m_pConnection = nullptr;

	// Runs one statement with its values bound as parameters; each result row as text (doubles
	// written exactly), blobs as their bytes
	bool Query(const char* szSQL, const std::vector<CSqlValue>& vecParam, std::vector<std::vector<std::string>>* pRows = nullptr);
	// The catalogue's values of a raster, its id last
	static std::vector<CSqlValue> CatalogueValues(const CDatasetRaster& raster);
};

bool CMySQLDatasource::Query(const char* szSQL, const std::vector<CSqlValue>& vecParam, std::vector<std::vector<std::string>>* pRows)
{
	if (m_pConnection == nullptr)
		return false;
	MYSQL_STMT* pStatement = mysql_stmt_init(m_pConnection);
	bool bOK = pStatement != nullptr && mysql_stmt_prepare(pStatement, szSQL, strlen(szSQL)) == 0;
	std::vector<MYSQL_BIND> vecBind(vecParam.size());
	std::vector<unsigned long> vecLength(vecParam.size());
	for (size_t i = 0; i < vecParam.size(); i++)
	{
		MYSQL_BIND& bind = vecBind[i];
		memset(&bind, 0, sizeof(bind));
		if (const long long* pInteger = std::get_if<long long>(&vecParam[i]))
		{
			bind.buffer_type = MYSQL_TYPE_LONGLONG;
			bind.buffer = (void*)pInteger;
		}
		else if (const double* pDouble = std::get_if<double>(&vecParam[i]))
		{
			bind.buffer_type = MYSQL_TYPE_DOUBLE;
			bind.buffer = (void*)pDouble;
		}
		else
		{
			const std::string& str = std::get<std::string>(vecParam[i]);
			vecLength[i] = (unsigned long)str.size();
			bind.buffer_type = MYSQL_TYPE_BLOB;
			bind.buffer = (void*)str.data();
			bind.buffer_length = vecLength[i];
			bind.length = &vecLength[i];
		}
	}
	bOK = bOK && mysql_stmt_bind_param(pStatement, vecBind.data()) == 0 && mysql_stmt_execute(pStatement) == 0;
	MYSQL_RES* pMetadata = bOK && pRows != nullptr ? mysql_stmt_result_metadata(pStatement) : nullptr;
	if (pMetadata != nullptr)
	{
		unsigned int nColumns = mysql_num_fields(pMetadata);
		MYSQL_FIELD* pFields = mysql_fetch_fields(pMetadata);
		std::vector<MYSQL_BIND> vecResult(nColumns);
		std::vector<unsigned long> vecResultLength(nColumns);
		std::vector<double> vecDouble(nColumns);
		for (unsigned int i = 0; i < nColumns; i++)
		{
			memset(&vecResult[i], 0, sizeof(MYSQL_BIND));
			vecResult[i].length = &vecResultLength[i];
			vecResult[i].buffer_type = pFields[i].type == MYSQL_TYPE_DOUBLE ? MYSQL_TYPE_DOUBLE : MYSQL_TYPE_BLOB;
			if (pFields[i].type == MYSQL_TYPE_DOUBLE)
				vecResult[i].buffer = &vecDouble[i];
		}
		bOK = mysql_stmt_bind_result(pStatement, vecResult.data()) == 0;
		int nStatus;
		while (bOK && ((nStatus = mysql_stmt_fetch(pStatement)) == 0 || nStatus == MYSQL_DATA_TRUNCATED))
		{
			std::vector<std::string> vecRow(nColumns);
			for (unsigned int i = 0; i < nColumns; i++)
			{
				if (vecResult[i].buffer_type == MYSQL_TYPE_DOUBLE)
				{
					char szNumber[32];
					snprintf(szNumber, sizeof(szNumber), "%.17g", vecDouble[i]);
					vecRow[i] = szNumber;
					continue;
				}
				vecRow[i].resize(vecResultLength[i]);
				MYSQL_BIND column;
				memset(&column, 0, sizeof(column));
				column.buffer_type = MYSQL_TYPE_BLOB;
				column.buffer = &vecRow[i][0];
				column.buffer_length = vecResultLength[i];
				if (vecResultLength[i] > 0)
					mysql_stmt_fetch_column(pStatement, &column, i, 0);
			}
			pRows->push_back(vecRow);
		}
		mysql_free_result(pMetadata);
	}
	if (pStatement != nullptr)
		mysql_stmt_close(pStatement);
	return bOK;
}

std::vector<CSqlValue> CMySQLDatasource::CatalogueValues(const CDatasetRaster& raster)
{
	return {raster.m_strName, raster.m_strValueType, (long long)raster.m_nWidth, (long long)raster.m_nHeight,
		raster.m_rcBounds.x, raster.m_rcBounds.y, raster.m_rcBounds.w, raster.m_rcBounds.h,
		raster.m_pProjection->m_strParams, raster.m_dNoData, raster.m_strMetadata,
		json(raster.m_props.m_mapValue).dump(), raster.m_lKey};
}

bool CMySQLDatasource::Connect(const json& jConnection, bool bCreate)
{
	std::string strDB = JsonText(jConnection, "DB");
	m_pConnection = mysql_init(nullptr);
	if (m_pConnection == nullptr || strDB.empty())
		return false;
	mysql_options(m_pConnection, MYSQL_SET_CHARSET_NAME, "utf8mb4");
	if (mysql_real_connect(m_pConnection, JsonText(jConnection, "Server").c_str(), JsonText(jConnection, "User").c_str(),
		JsonText(jConnection, "Password").c_str(), bCreate ? nullptr : strDB.c_str(), atoi(JsonText(jConnection, "Port").c_str()), nullptr, 0) == nullptr)
		return false;
	if (bCreate)
	{
		// A name, not a value: quoted as an identifier
		std::string strQuoted;
		for (char c : strDB)
			strQuoted += c == '`' ? std::string("``") : std::string(1, c);
		std::string strSQL = "CREATE DATABASE IF NOT EXISTS `" + strQuoted + "` CHARACTER SET utf8mb4";
		if (mysql_query(m_pConnection, strSQL.c_str()) != 0 || mysql_select_db(m_pConnection, strDB.c_str()) != 0)
			return false;
	}
	std::vector<std::vector<std::string>> vecRows;
	if (!Query(CREATE_CATALOGUE, {}) || !Query(CREATE_ROWS, {}) ||
		!Query("SELECT name, value_type, width, height, bounds_x, bounds_y, bounds_w, bounds_h, projection, nodata, "
			"metadata, properties, id FROM mg_raster ORDER BY id", {}, &vecRows))
		return false;
	for (auto& vecRow : vecRows)
	{
		auto pdr = std::make_shared<CDatasetRaster>();
		pdr->m_strName = vecRow[0];
		pdr->m_strValueType = vecRow[1];
		pdr->m_nWidth = atoi(vecRow[2].c_str());
		pdr->m_nHeight = atoi(vecRow[3].c_str());
		pdr->m_rcBounds = MGRect{strtod(vecRow[4].c_str(), nullptr), strtod(vecRow[5].c_str(), nullptr), strtod(vecRow[6].c_str(), nullptr), strtod(vecRow[7].c_str(), nullptr)};
		pdr->m_pProjection = std::make_shared<CProjection>(vecRow[8]);
		pdr->m_dNoData = strtod(vecRow[9].c_str(), nullptr);
		pdr->m_strMetadata = vecRow[10];
		json jProperties = ParseJson(vecRow[11]);
		if (jProperties.is_object())
			pdr->m_props.m_mapValue = jProperties.get<std::map<std::string, std::vector<std::string>>>();
		pdr->m_lKey = atoll(vecRow[12].c_str());
		pdr->m_bLoaded = false;
		pdr->m_pDatasource = shared_from_this();
		m_vecDataset.push_back(pdr);
	}
	return true;
}

std::shared_ptr<CDatasetRaster> CMySQLDatasource::CreateDatasetRaster(const json& jSpec)
{
	auto pdr = CDatasource::CreateDatasetRaster(jSpec);
	if (!pdr)
		return nullptr;
	std::vector<CSqlValue> vecValue = CatalogueValues(*pdr);
	vecValue.pop_back();
	std::vector<std::vector<std::string>> vecRows;
	if (!Query("INSERT INTO mg_raster (name, value_type, width, height, bounds_x, bounds_y, bounds_w, bounds_h, "
		"projection, nodata, metadata, properties) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", vecValue) ||
		!Query("SELECT LAST_INSERT_ID()", {}, &vecRows) || vecRows.empty())
	{
		CDatasource::DeleteDataset(pdr->m_strName);
		return nullptr;
	}
	pdr->m_lKey = atoll(vecRows[0][0].c_str());
	return pdr;
}

bool CMySQLDatasource::DeleteDataset(const std::string& strName)
{
	auto pdr = std::dynamic_pointer_cast<CDatasetRaster>(GetDataset(strName));
	if (!pdr || !Query("DELETE FROM mg_raster_row WHERE raster_id = ?", {pdr->m_lKey}) ||
		!Query("DELETE FROM mg_raster WHERE id = ?", {pdr->m_lKey}))
		return false;
	return CDatasource::DeleteDataset(strName);
}

// Rows that were never written are no-data
bool CMySQLDatasource::LoadRaster(CDatasetRaster& raster)
{
	std::vector<std::vector<std::string>> vecRows;
	if (!Query("SELECT row_index, cells FROM mg_raster_row WHERE raster_id = ?", {raster.m_lKey}, &vecRows))
		return false;
	raster.Allocate();
	for (auto& vecRow : vecRows)
	{
		int nRow = atoi(vecRow[0].c_str());
		size_t nBytes = std::min(vecRow[1].size(), (size_t)raster.m_nWidth * sizeof(double));
		if (nRow >= 0 && nRow < raster.m_nHeight)
			memcpy(&raster.m_vecCell[(size_t)nRow * raster.m_nWidth], vecRow[1].data(), nBytes);
	}
	return true;
}

bool CMySQLDatasource::FlushRaster(CDatasetRaster& raster)
{
	if (m_pConnection == nullptr)
		return false;
	bool bOK = mysql_query(m_pConnection, "START TRANSACTION") == 0 &&
		Query("UPDATE mg_raster SET name = ?, value_type = ?, width = ?, height = ?, bounds_x = ?, bounds_y = ?, "
			"bounds_w = ?, bounds_h = ?, projection = ?, nodata = ?, metadata = ?, properties = ? WHERE id = ?", CatalogueValues(raster));
	for (int nRow : raster.m_setDirtyRow)
	{
		std::string strCells((const char*)&raster.m_vecCell[(size_t)nRow * raster.m_nWidth], raster.m_nWidth * sizeof(double));
		bOK = bOK && Query("REPLACE INTO mg_raster_row (raster_id, row_index, cells) VALUES (?, ?, ?)", {raster.m_lKey, (long long)nRow, strCells});
	}
	return mysql_query(m_pConnection, bOK ? "COMMIT" : "ROLLBACK") == 0 && bOK;
}

void CMySQLDatasource::Close()
{
	if (m_pConnection != nullptr)
		mysql_close(m_pConnection);
	m_pConnection = nullptr;
}

std::shared_ptr<CDatasource> OpenMySQL(const json& jConnection, bool bCreate)
{
	auto pds = std::make_shared<CMySQLDatasource>();
	return pds->Connect(jConnection, bCreate) ? pds : nullptr;
}
